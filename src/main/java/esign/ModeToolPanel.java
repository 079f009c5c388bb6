package esign;

import java.util.ArrayList;
import java.util.List;

/**
 * Drags a side or corner of the selected parts: the parts are asked to resize by the distance the
 * pointer moved, the dragged sides following the pointer and the opposite sides staying.
 */
public class ModeToolPanel
    extends DragTracker
{

    private final int direction;
    private EditCommand request;
    private boolean feedback;

    /**
     * @param owner the part whose handle is dragged; it is one of the selected parts
     * @param direction the dragged side or corner: north 1, south 4, west 8, east 16
     */
    public ModeToolPanel( BendableModel owner, int direction )
    {
        this.direction = direction;
    }

    @Override
    protected String getCommandName( )
    {
        return "resize";
    }

    /**
     * The selected parts that take part in a resize.
     */
    @Override
    protected List getItemsToMove( )
    {
        List parts = new ArrayList( getViewer( ).getSelectedEditParts( ) );

        NodeFilters.retainMatching( parts, getRequest( ) );

        return parts;
    }

    private EditCommand getRequest( )
    {
        if (request == null)
            request = new EditCommand( getCommandName( ) );

        return request;
    }

    @Override
    protected boolean finishDrag( )
    {
        if (!inState( 4 ))
            return false;

        updateRequest( );

        List parts = getSelectedItems( );
        CommandGroup commands = new CommandGroup( );

        for (int i = 0; i < parts.size( ); i++)
        {
            EditPartHost part = (EditPartHost) parts.get( i );

            part.select( getRequest( ) );
            commands.add( part.createCommand( getRequest( ) ) );
        }

        feedback = true;
        setCurrentCommand( commands.build( ) );

        return true;
    }

    /**
     * Splits the pointer's move into the change of position and of size: a dragged north or west
     * side moves the figure and shrinks it by the same amount.
     */
    private void updateRequest( )
    {
        IntDimension drag = getSizeDelta( );
        ControlPoint move = new ControlPoint( 0, 0 );
        IntDimension resize = new IntDimension( 0, 0 );

        if ((direction & 1) != 0)
        {
            move.y = drag.height;
            resize.height = -drag.height;
        }
        else if ((direction & 4) != 0)
            resize.height = drag.height;

        if ((direction & 8) != 0)
        {
            move.x = drag.width;
            resize.width = -drag.width;
        }
        else if ((direction & 16) != 0)
            resize.width = drag.width;

        EditCommand current = getRequest( );

        current.setEditParts( getSelectedItems( ) );
        current.setMoveDelta( move );
        current.setSizeDelta( resize );
        current.setLocation( createEditModel( ) );
    }

    @Override
    public void deactivate( )
    {
        super.deactivate( );
        request = null;
    }

    @Override
    protected void eraseFeedback( )
    {
        if (!feedback)
            return;

        feedback = false;

        List parts = getSelectedItems( );

        for (int i = 0; i < parts.size( ); i++)
            ((EditPartHost) parts.get( i )).unselect( getRequest( ) );
    }
}
