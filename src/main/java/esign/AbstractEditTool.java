package esign;

import java.awt.EventQueue;
import java.util.Collection;
import java.util.Collections;

/**
 * Edit tool that follows one host edit part, registers its command with that host, and can hold
 * back activation until a selection filter accepts the current model.
 */
public abstract class AbstractEditTool
    extends EditTool
{

    // Macros
    private static final int HOST_DETACHED = 16;
    /**
     * Flag bits, each a distinct power of two so both can be set at once. FEEDBACK_SHOWN
     * records that the current host shows the target feedback of the command.
     */
    private static final int FEEDBACK_SHOWN = 32;



    // Fields
    private EditPartHost host;
    private Action command;
    SelectionFilter pendingTask;


    // Overridable methods
    protected Collection getRequestParams( )
    {
        return Collections.EMPTY_LIST;
    }

    /**
     * Looks the host up again unless HOST_DETACHED pins it. The found host is redirected through
     * getTargetHost for this tool's command. Returns true only when the host object changed.
     */
    protected final boolean refreshHost( )
    {
        if (hasFlag( HOST_DETACHED ))
        {
            return false;
        }
        else
        {
            EditPartHost hostnew;

            hostnew = getViewer( ).
                            findTargetAt( createEditModel( ), getRequestParams( ),
                                      createFeedback( ) );

            if (hostnew != null)
            {
                hostnew = hostnew.getTargetPart( getCommand( ) );
            }

            boolean changed;

            changed = (host != hostnew);
            setHost( hostnew );

            return changed;
        }
    }

    protected void onDeferredActivation( )
    {
        performAction( );
    }

    /**
     * Runs the deferred action and schedules a refresh if the pending filter now accepts the
     * model; otherwise the pending task is dropped.
     */
    protected final void activatePending( )
    {

        // Don't do anything if there is no pending task
        if (pendingTask == null)
        {
            return;
        }

        // Reevaluate the filter if there is a pending task and
        // if its predicate is now true then do the task otherwise delete it
        if (pendingTask.isDraggable( createEditModel( ) ))
        {
            onDeferredActivation( );
            EventQueue.invokeLater( new RefreshTask( this ) );

        }
        else
        {
            setPendingTask( null );
        }

    }

    /**
     * Runs once per showing: the flag is cleared before the feedback is erased, so repeated calls
     * return early.
     */
    protected final void eraseTargetFeedback( )
    {
        if (!hasFlag( FEEDBACK_SHOWN ))
        {
            return;
        }

        setFlag( FEEDBACK_SHOWN, false );

        if (host != null)
        {
            host.eraseTargetFeedback( getCommand( ) );
        }
    }

    protected boolean shouldActivate( )
    {
        return false;
    }

    final void deactivateHost( )
    {
        if (isActive( ))
        {
            shouldActivate( );
        }

        setActive( false );
    }


    // Basic behaviour EditTool

    @Override
    protected Command createEditCommand( )
    {
        if (host == null)
        {
            return null;
        }

        return host.createCommand( getCommand( ) );
    }

    @Override
    protected boolean executeDefault( )
    {
        eraseTargetFeedback( );
        setCurrentCommand( NonExecutableEdit.INSTANCE );

        return true;
    }

    @Override
    protected boolean detachHost( )
    {
        setHost( null );

        return true;
    }

    @Override
    protected void resetState( )
    {
        // HOST_DETACHED is cleared before the superclass reset so refreshHost can look up a host
        // again.
        setFlag( HOST_DETACHED, false );
        super.resetState( );
    }


    // Simple setters

    protected void setPendingTask( SelectionFilter filterpred )
    {
        // Null clears the pending task without scheduling a refresh.
        pendingTask = filterpred;

        if (pendingTask == null)
        {
            return;
        }

        // Refresh later on the event thread
        EventQueue.invokeLater( new RefreshTask( this ) );

    }

    /**
     * Order matters. The old host is deactivated and loses the command while the field still
     * points at it. The command is then registered even when the new host is null.
     */
    protected void setHost( EditPartHost hostnew )
    {
        if (hostnew != host)
        {
            if (host != null)
            {
                deactivateHost( );
                eraseTargetFeedback( );
            }

            host = hostnew;

            if (getCommand( ) instanceof ContainerPart)
                ((ContainerPart) getCommand( )).setTarget( host );

            onHostChanged( );
            showTargetFeedback( );
        }

    }

    protected void onHostChanged( )
    {
    }


    // Helper methods

    protected final void attachHost( EditPartHost hostnew )
    {
        if (hostnew == null)
        {
            completeUpdate( );
        }
        else
        {
            // Else Adjust the visuals before completely refreshing
            setFlag( HOST_DETACHED, true );
            // Pins this host so refreshHost leaves it in place until completeUpdate clears the
            // flag.
            setHost( hostnew );
        }
    }

    /**
     * Releases the pin and looks the host up again.
     */
    protected final void completeUpdate( )
    {
        setFlag( HOST_DETACHED, false );
        refreshHost( );
    }

    protected final void showTargetFeedback( )
    {
        if (host != null)
        {
            host.showTargetFeedback( getCommand( ) );
        }

        setFlag( FEEDBACK_SHOWN, true );
    }

    protected FeedbackListener createFeedback( )
    {
        return new DefaultFeedback( this );
    }

    /**
     * Does nothing while a task is pending. Otherwise a probe request goes through the viewer so a
     * host can attach a filter, which becomes the pending task.
     */
    protected final void startPending( )
    {
        // Nothing to do if a task is already pending
        if (pendingTask != null)
        {
            return;
        }

        // Create a Selection filter for the primary selection
        SelectionRequest primarydummy;

        primarydummy = new SelectionRequest( createEditModel( ) );
        getViewer( ).
            findTargetAt( createEditModel( ), Collections.EMPTY_LIST, primarydummy );

        setPendingTask( primarydummy.pendingTask );
    }

    protected Action createCommand( )
    {
        Action cmd;

        cmd = new Action( );
        cmd.setType( getCommandName( ) );

        return cmd;
    }

    /**
     * Created on first use and then reused. deactivate drops it so the next call builds a fresh
     * one.
     */
    protected final Action getCommand( )
    {
        if (command == null)
        {
            command = createCommand( );
        }

        return command;
    }

    protected final EditPartHost getHost( )
    {
        return host;
    }

    @Override
    public void deactivate( )
    {
        if (isActive( ))
        {
            deactivateHost( );

        }

        // Runs whether or not the tool was active, so reactivation starts with no host, no command
        // and no pending task.
        eraseTargetFeedback( );
        host = null;
        command = null;

        setPendingTask( null );
        super.deactivate( );
    }
}
