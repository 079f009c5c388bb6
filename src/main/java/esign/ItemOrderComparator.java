/*
 * Orders ContactInfo items by their getAddress2 value and breaks ties with getAddress.
 */
package esign;

import java.util.Comparator;

public final class ItemOrderComparator
implements Comparator {
    @Override
    public final int compare(Object o, Object o2) {
        ContactInfo contactInfo = (ContactInfo)o;
        ContactInfo contactInfo2 = (ContactInfo)o2;
        int n = contactInfo.getAddress2().compareTo(contactInfo2.getAddress2());
        if (n == 0) {
            return contactInfo.getAddress().compareTo(contactInfo2.getAddress());
        }
        return n;
    }
}
