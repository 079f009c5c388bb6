package esign;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * An immutable selection of objects
 */
public final class Selection
{
    // fields
    
    private Object[] elements;
    
    // constants
    
    public final static Selection EMPTY = new Selection();
    
    // construct and destruct
    
    public Selection()
    {
    }
    
    /**
     * Creates a selection for given array of objects
     */
    public Selection(final Object[] elements)
    {
        // copy elements
        this.elements = new Object[elements.length];
        // The array is copied, so later changes to the caller's array do not affect this
        // selection.
        System.arraycopy(elements, 0, this.elements, 0, elements.length);
    }
    
    /**
     * Creates a selection for given single object
     */
    public Selection(final Object element)
    {
        // set array
        this.elements = new Object[]{element};
    }
    
    /**
     * Creates a new selection from given list of elements
     */
    public Selection(final List elements)
    {
        // List.toArray returns a new array, so later changes to the list do not affect this
        // selection.
        this.elements = elements.toArray();
    }
    
    // methods
    
    /**
     * Determines if this selection is the same as the given one
     */
    @Override
    public final boolean equals(final Object object)
    {
        if (this == object)
        {
            return true;
        }
        if (!(object instanceof Selection))
        {
            return false;
        }
        
        final Selection other = (Selection) object;
        // A null array and a zero-length array both count as empty, so EMPTY equals new
        // Selection(new Object[0]).
        if (isEmpty())
        {
            return other.isEmpty();
        }
        if (other.isEmpty())
        {
            return false;
        }
        
        final int count;
        if ((count = this.elements.length) != other.elements.length)
        {
            return false;
        }
        for (int i = 0; i < count; i++)
        {
            // Order matters: the same elements in a different order are not equal.
            if (!this.elements[i].equals(other.elements[i]))
            {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Equal selections give equal hash codes; every empty selection gives 0.
     */
    @Override
    public final int hashCode()
    {
        return isEmpty() ? 0 : Arrays.hashCode(this.elements);
    }
    
    /**
     * @return the first object in the list or null 
     * if there are no objects in this selection
     */
    public final Object getFirst()
    {
        if (isEmpty())
        {
            return null;
        }
        return this.elements[0];
    }
    
    /**
     * @return true if there are no objects in this selection
     */
    public final boolean isEmpty()
    {
        if (this.elements == null || this.elements.length == 0)
        {
            return true;
        }
        return false;
    }
    
    /**
     * @return an iterator over the objects in this selection
     */
    public final Iterator iterator()
    {
        // The iterator comes from a fixed-size list, so remove throws
        // UnsupportedOperationException.
        return Arrays.asList(this.elements == null ? new Object[0] : this.elements).iterator();
    }
    
    /**
     * @return the count of objects in this selection
     */
    public final int size()
    {
        if (this.elements == null)
        {
            return 0;
        }
        return this.elements.length;
    }
    
    /**
     * @return an array of the objects in this selection
     */
    public final Object[] toArray()
    {
        if (this.elements == null)
        {
            return new Object[0];
        }
        // Returns a copy, so callers cannot change the stored array.
        return this.elements.clone();
    }
    
    /**
     * @return a list of the objects in this selection
     */
    public final List asList()
    {
        // Fixed-size list backed by the elements array. add and remove throw
        // UnsupportedOperationException.
        return Arrays.asList(this.elements == null ? new Object[0] : this.elements);
    }
    
    /**
     * @return a string showing the objects in this selection
     */
    @Override
    public final String toString()
    {
        if (isEmpty())
        {
            return "<empty_selection>";
        }
        return asList().toString();
    }
}
