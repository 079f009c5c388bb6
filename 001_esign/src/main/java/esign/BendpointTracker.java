package esign;

/**
 * Drags a bendpoint of a link: while the pointer moves, the link shows the changed outline; on
 * release the link's command for the bendpoint request runs.
 */
public class BendpointTracker
    extends EditTool2
    implements Decorator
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

    @Override
    protected boolean handleMouseDown( int button )
    {
        if (button == 1 && tryTransition( 1, 2 ))
            return true;

        setState( 8 );
        executeDefault( );

        return true;
    }

    @Override
    protected boolean handleGesture( )
    {
        return tryTransition( 2, 4 );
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
    protected boolean handleRelease( int button )
    {
        if (!tryTransition( 4, 1 << 30 ))
            return false;

        eraseFeedback( );
        refreshView( );

        return true;
    }

    @Override
    protected boolean executeDefault( )
    {
        eraseFeedback( );
        setCurrentCommand( null );

        return true;
    }

    @Override
    public void deactivate( )
    {
        eraseFeedback( );
        super.deactivate( );
    }

    private void eraseFeedback( )
    {
        if (request == null)
            return;

        link.unselect( request );
        request = null;
    }
}
