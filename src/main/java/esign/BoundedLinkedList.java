package esign;

import java.util.LinkedList;

final class BoundedLinkedList
    extends LinkedList
{

    /**
     * Capacity is 10. Only addFirst enforces it, by evicting the tail; other insertions can exceed
     * it.
     */
    private int maxSize = 10;


    public BoundedLinkedList( int size )
    {
    }

    /**
     * Inserts the specified element at the beginning of this list. If this
     * queue is already at its maximum size, then the last element will be
     * removed
     *
     * @param o the element to insert.
     */
    @Override
    public final void addFirst( Object o )
    {
        if (size( ) >= maxSize)
        {
            removeLast( );
        }

        super.addFirst( o );
    }
}
