package esign;

import java.awt.Cursor;
import java.awt.dnd.DragSource;

/**
 * Cursors of the edit tools.
 */
public final class Cursors
{

    public static final Cursor MOVE = Cursor.getPredefinedCursor( Cursor.MOVE_CURSOR );
    public static final Cursor CROSSHAIR = Cursor.getPredefinedCursor( Cursor.CROSSHAIR_CURSOR );

    /** Shown while a drag copies instead of moving. */
    public static final Cursor MOVE_CURSOR = orDefault( DragSource.DefaultCopyDrop );

    /** Shown where a tool can do nothing. */
    public static final Cursor NOT_ALLOWED = orDefault( DragSource.DefaultMoveNoDrop );

    private Cursors( )
    {
    }

    /**
     * The drag-and-drop cursors are missing without a display.
     */
    private static Cursor orDefault( Cursor cursor )
    {
        return cursor != null ? cursor : Cursor.getDefaultCursor( );
    }
}
