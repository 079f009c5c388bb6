package esign;

/**
 * Base of the tools that follow a drag started on a handle: button 1 begins the gesture, the drag
 * keeps the command for the current location, the release runs it; any other button cancels.
 */
public abstract class DragTracker
    extends EditTool
    implements Decorator
{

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

    /**
     * Takes back the feedback the drag shows.
     */
    protected abstract void eraseFeedback( );
}
