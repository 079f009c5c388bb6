package esign;

/**
 * Drags a bendpoint of a link: while the pointer moves, the link shows the changed outline; on
 * release the link's command for the bendpoint request runs.
 */
public class BendpointTracker
    extends DragTracker
{

    private final BendableModel link;
    private final String type;
    private final int index;
    private BendpointRequest request;

    /**
     * @param type "move bendpoint" or "create bendpoint"
     * @param index the index of the point moved or created
     */
    public BendpointTracker( BendableModel link, String type, int index )
    {
        this.link = link;
        this.type = type;
        this.index = index;
    }

    @Override
    protected String getCommandName( )
    {
        return type;
    }

    /**
     * Shows the link changed by a request for the current location and keeps the link's command
     * for it.
     */
    @Override
    protected boolean finishDrag( )
    {
        if (!inState( 4 ))
            return false;

        request = new BendpointRequest( type, index, createEditModel( ) );
        link.select( request );
        setCurrentCommand( link.createCommand( request ) );

        return true;
    }

    @Override
    protected void eraseFeedback( )
    {
        if (request == null)
            return;

        link.unselect( request );
        request = null;
    }
}
