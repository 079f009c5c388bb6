package esign;

/**
 * A value that a figure can move between coordinate systems (points, rectangles, sizes).
 */
public interface Translatable
{
    /**
     * Moves this value by the given offset, in place.
     */
    void performTranslate(int dx, int dy);
}
