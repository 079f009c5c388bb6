package esign;

import java.awt.Color;

/**
 * Handle in the middle of a segment of a link; dragging it creates a new point there.
 */
public class BendpointHandle
    extends AbstractWidget
{

    private static final int SIZE = 5;

    private final int index;

    /**
     * @param index the index the new point gets
     * @param segmentIndex the index of the segment's first point
     */
    public BendpointHandle( BendableModel owner, int index, int segmentIndex )
    {
        super( owner, new MidpointLocator( (LinkModel) owner.getSource( ), segmentIndex ) );
        this.index = index;
        setPreferredSize( new IntDimension( SIZE, SIZE ) );
        setOpaque( true );
        setBackgroundColor( Color.white );
        setBorder( new BorderStyle( 1 ) );
        setCursor( Cursors.MOVE );
    }

    @Override
    protected Decorator createModel( )
    {
        return new BendpointTracker( getOwner( ), "create bendpoint", index );
    }
}
