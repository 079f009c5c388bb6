package esign;

import java.util.HashMap;
import java.util.Map;

/**
 * Request to move, resize, clone or reparent parts: the parts, the pointer location and the change
 * in position and size of their figures.
 */
public class EditCommand
    extends CommandRequest
{

    private ControlPoint moveDelta = new ControlPoint( 0, 0 );
    private IntDimension sizeDelta = new IntDimension( 0, 0 );
    private ControlPoint location;
    private boolean constrained;
    private final Map deltas = new HashMap( );

    public EditCommand( String type )
    {
        super( type );
    }

    public ControlPoint getMoveDelta( )
    {
        return moveDelta;
    }

    public void setMoveDelta( ControlPoint moveDelta )
    {
        this.moveDelta = moveDelta;
    }

    public IntDimension getSizeDelta( )
    {
        return sizeDelta;
    }

    public void setSizeDelta( IntDimension sizeDelta )
    {
        this.sizeDelta = sizeDelta;
    }

    public ControlPoint getLocation( )
    {
        return location;
    }

    public void setLocation( ControlPoint location )
    {
        this.location = location;
    }

    /**
     * Marks a move held to one axis or to the diagonal.
     */
    public void setConstrained( boolean constrained )
    {
        this.constrained = constrained;
    }

    /**
     * Further data the tool and the policies pass along with this request.
     */
    public Map getDeltas( )
    {
        return deltas;
    }

    /**
     * Returns a copy of the given rectangle moved by the move delta and resized by the size delta.
     */
    public IntRectangle insert( IntRectangle rectangle )
    {
        IntRectangle result = rectangle.getCopy( );

        result.translate( moveDelta );
        result.resize( sizeDelta );

        return result;
    }
}
