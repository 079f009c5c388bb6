package esign;

import java.awt.Color;

/**
 * Handle of a selected part. The plain move handle is a line drawn around the part's figure and
 * drags the selection; the vertex handle is a small square on one point of a link and drags that
 * point.
 */
public class MoveHandle
    extends AbstractWidget
{

    private static final int SIZE = 7;

    /** Index of the dragged point, -1 for the plain move handle. */
    private final int index;

    public MoveHandle( BendableModel owner )
    {
        super( owner, new ClippedRenderPass( owner.getSource( ) ) );
        index = -1;
        setOpaque( false );
        setBorder( new BorderStyle( 1 ) );
        setCursor( Cursors.MOVE );
    }

    /**
     * @param index the index of the link point the handle drags
     * @param pointIndex the index of the point the handle sits on
     */
    public MoveHandle( BendableModel owner, int index, int pointIndex )
    {
        super( owner, new VertexLocator( (LinkModel) owner.getSource( ), pointIndex ) );
        this.index = index;
        setPreferredSize( new IntDimension( SIZE, SIZE ) );
        setOpaque( true );
        setBackgroundColor( Color.black );
        setCursor( Cursors.MOVE );
    }

    @Override
    protected Decorator createModel( )
    {
        if (index < 0)
            return new MoveTool( getOwner( ) );

        return new BendpointTracker( getOwner( ), "move bendpoint", index );
    }
}
