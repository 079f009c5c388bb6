package esign;

/**
 * Gives access to the component area a figure tree is shown on, for repainting.
 */
public interface RegionRepainter
{
    /**
     * Requests the region to be repainted. Returns a painter to paint the region into at once, or
     * null if the region is painted later.
     */
    Painter repaintRegion(IntRectangle region);

    /**
     * Ends a repaint: frees what repaintRegion held.
     */
    void clearState();
}
