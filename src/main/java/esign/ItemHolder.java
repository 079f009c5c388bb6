/*
 * Holds an object array and hands back the same array reference.
 */
package esign;

public class ItemHolder {
    private Object[] items;

    public ItemHolder(Object[] values) {
        this.items = values;
    }

    public final Object[] getItems() {
        return items;
    }
}
