/*
 * Orders Individual objects by primary key, breaking ties by secondary key, using
 * String.compareTo, so both keys must be non-null. Any pair that is not two Individuals compares
 * as -1.
 */
package esign;

import java.util.Comparator;

public final class EntryComparator implements Comparator {
    @Override
    public final int compare(Object obj1, Object obj2) {
        if (obj1 instanceof Individual &&
            obj2 instanceof Individual) {
            Individual ent1 = (Individual) obj1;
            Individual ent2 = (Individual) obj2;
            String n1first = ent1.getPrimaryKey();
            String n2first = ent2.getPrimaryKey();
            int result = n1first.compareTo(n2first);
            if (result == 0) {
                String n1Last = ent1.getSecondaryKey();
                String n2Last = ent2.getSecondaryKey();
                result = n1Last.compareTo(n2Last);
            }
            return result;
        }
        return -1;
    }
}
