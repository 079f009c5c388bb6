package esign;

/**
 * Index helpers for closed outlines kept in a PointList.
 */
public final class PointListUtil
{
    private PointListUtil()
    {
    }

    /**
     * Wraps the index into [0, size): -1 gives the last point and size gives the first.
     * An empty list leaves the index as it is.
     */
    public static int resolveIndex(PointList list, int index)
    {
        int size = list.size();
        if (size == 0)
            return index;
        return ((index % size) + size) % size;
    }
}
