package esign;

/**
 * A figure whose extent grows with its children (a freeform figure). Its bounds are set from the
 * outside to cover at least that extent.
 */
public interface LayoutBuilder
{
    /**
     * Returns a new rectangle holding the area covered by the children plus the insets.
     */
    IntRectangle createGrid();

    /**
     * Sets the bounds of the figure and of its freeform children.
     */
    void setFreeformBounds(IntRectangle bounds);

    /**
     * The listener is told whenever the extent changes.
     */
    void add(Refreshable listener);

    void remove(Refreshable listener);
}
