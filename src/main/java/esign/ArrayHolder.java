/*
 * Wraps an object array and hands back the same reference it was given.
 */
package esign;

public class ArrayHolder
{

    public ArrayHolder(Object[] items)
    {
        this.items = items;
    }

    public final Object[] getItems()
    {
        return this.items;
    }

    private Object[] items;
}
