package esign;

import java.util.List;

/**
 * Objects of this type can provide a list.
 */
public interface ListProvider
{
    // methods
    
    /**
     * Gets the list items manageable by this provider
     *
     * @return the list of items
     */
    public List getItems();
}
