/*
 * Layout base that caches its preferred size for each pair of hints. It recomputes only after
 * invalidate, or when a hint changes along an axis the subclass says matters. getPreferredSize
 * keeps its result in cachedBounds. getMinimumSize tracks its own last hints and clears
 * cachedMinimum before delegating to the superclass.
 */
package esign;

public abstract class CachingLayout
    extends LayoutBase
{
    private IntDimension cachedBounds = null;
    /**
     * Starting at -1 makes a first call with any other hint count as a change.
     */
    private IntDimension lastMinimum = new IntDimension( -1, -1 );
    private IntDimension lastHint = new IntDimension( -1, -1 );

    protected boolean affectsWidth( Figure container )
    {
        return true;
    }

    protected boolean affectsHeight( Figure container )
    {
        return true;
    }

    protected IntDimension computeBounds( Figure container,
            int wHint, int hHint )
    {
        // By default the preferred size is the minimum size for the same hints.
        return getMinimumSize( container, wHint, hHint );
    }

    @Override
    public final void invalidate( )
    {
        cachedBounds = null;
        super.invalidate( );
    }

    @Override
    public final IntDimension getPreferredSize( Figure container, int wHint,
                                       int hHint )
    {

        boolean modified = false;

        // Example: after a call with (100, -1), a call with (200, -1) clears the cache when
        // affectsWidth is true, but reuses the cached size when it returns false.
        if ((lastHint.width != wHint) && affectsWidth( container ))
            modified = true;

        if ((lastHint.height != hHint) && affectsHeight( container ))
            modified = true;

        if (modified)
        {
            cachedBounds = null;
            lastHint.width = wHint;
            lastHint.height = hHint;
        }

        if (cachedBounds == null)
            cachedBounds = computeBounds( container, wHint, hHint );

        return cachedBounds;
    }

    @Override
    public final IntDimension getMinimumSize( Figure container, int wHint,
                                     int hHint )
    {

        boolean modified = false;
        if ((lastMinimum.width != wHint) && affectsWidth( container ))
            modified = true;

        if ((lastMinimum.height != hHint) && affectsHeight( container ))
            modified = true;

        if (modified)
        {
            cachedMinimum = null;
            lastMinimum.width = wHint;
            lastMinimum.height = hHint;
        }

        return super.getMinimumSize( container, wHint, hHint );
    }
}
