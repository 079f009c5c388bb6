package esign;

/**
 * Request to create a new shape at a location, with an optional size.
 */
public class ShapeRequest
    extends Action
{

    private final ControlPoint location;
    private final IntDimension dimension;

    public ShapeRequest( String type, ControlPoint location, IntDimension dimension )
    {
        super( type );
        this.location = location;
        this.dimension = dimension;
    }

    /**
     * Returns a copy of the creation location in absolute coordinates.
     */
    public ControlPoint getLocation( )
    {
        return new ControlPoint( location );
    }

    /**
     * The requested size, or null for the default size.
     */
    public IntDimension getDimension( )
    {
        return dimension;
    }
}
