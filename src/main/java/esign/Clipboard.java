package esign;

/**
 * Request to edit a part in place, at the location where it was clicked.
 */
public class Clipboard
    extends Action
{

    private ControlPoint location;

    public Clipboard( )
    {
        super( "direct edit" );
    }

    public void setContents( ControlPoint location )
    {
        this.location = location;
    }
}
