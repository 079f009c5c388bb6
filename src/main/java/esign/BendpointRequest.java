package esign;

/**
 * Request to move or create a bendpoint of a link: the index of the point and the pointer location
 * in absolute coordinates.
 */
public class BendpointRequest
    extends Action
{

    private int index;
    private ControlPoint location;

    public BendpointRequest( String type, int index, ControlPoint location )
    {
        super( type );
        this.index = index;
        this.location = location;
    }

    public int getIndex( )
    {
        return index;
    }

    public ControlPoint getLocation( )
    {
        return location;
    }
}
