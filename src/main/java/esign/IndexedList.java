package esign;

import java.util.LinkedList;

/**
 * A list of items together with a capacity
 *
 */
final class IndexedList {
    /**
     * The capacity is only stored; this class never limits items by it.
     */
    int capacity;
    LinkedList items;
    
    /**
     * creates the object
     * @param cacheSize the capacity
     */
    public IndexedList(int cacheSize) {
        capacity = cacheSize;
        items = new LinkedList();
    }

}
