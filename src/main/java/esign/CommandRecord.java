package esign;

/**
 * Selection request with the location where it was made, e.g. the "open" request of a double
 * click.
 */
public class CommandRecord
    extends Action
{

    private ControlPoint origin;

    public CommandRecord( )
    {
        super( "selection" );
    }

    public void setOrigin( ControlPoint origin )
    {
        this.origin = origin;
    }
}
