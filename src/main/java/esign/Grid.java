package esign;

/**
 * Snaps dragged rectangles, e.g. to a grid; a part hands it out as its Grid adapter.
 */
public interface Grid
{
    /**
     * Snaps the rectangle in the given orientations (64 horizontal, 128 vertical), adds the
     * needed shift to correction and returns the orientations still unsnapped.
     */
    int snapRectangle( EditCommand request, int orientation, PreciseRectangle rectangle, PreciseRectangle correction );
}
