package esign;

import java.awt.Cursor;
import java.util.List;

/**
 * Builds the selection handles of a part that can be moved but not resized: a move handle around
 * its figure and a handle on each corner, all of which drag the selection.
 */
public final class HandleKit
{

    /** Corner directions: north 1, south 4, west 8, east 16. */
    private static final int[] CORNERS = { 1 | 16, 1 | 8, 4 | 16, 4 | 8 };

    private HandleKit( )
    {
    }

    public static void addHandles( BendableModel part, List handles )
    {
        handles.add( new MoveHandle( part ) );
        addCornerHandles( part, handles, new MoveTool( part ), Cursors.MOVE );
    }

    /**
     * Adds a handle on each corner of the part's figure, dragged with the given tracker.
     */
    public static void addCornerHandles( BendableModel part, List handles, Decorator tracker, Cursor cursor )
    {
        for (int i = 0; i < CORNERS.length; i++)
        {
            ToolView handle = new ToolView( part, CORNERS[i] );

            handle.setModel( tracker );
            handle.setCursor( cursor );
            handles.add( handle );
        }
    }
}
