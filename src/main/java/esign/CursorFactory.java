package esign;

import java.awt.Cursor;

/**
 * Cursors of the handles on the sides and corners of a figure.
 */
public final class CursorFactory
{

    private CursorFactory( )
    {
    }

    /**
     * The resize cursor pointing to the given side or corner (north 1, south 4, west 8, east 16);
     * a figure without area gets the move cursor.
     */
    public static Cursor create( int direction, IntDimension size )
    {
        if (size.isEmpty( ))
            return Cursors.MOVE;

        int type;

        switch (direction)
        {
            case 1:
                type = Cursor.N_RESIZE_CURSOR;
                break;
            case 4:
                type = Cursor.S_RESIZE_CURSOR;
                break;
            case 8:
                type = Cursor.W_RESIZE_CURSOR;
                break;
            case 16:
                type = Cursor.E_RESIZE_CURSOR;
                break;
            case 1 | 8:
                type = Cursor.NW_RESIZE_CURSOR;
                break;
            case 1 | 16:
                type = Cursor.NE_RESIZE_CURSOR;
                break;
            case 4 | 8:
                type = Cursor.SW_RESIZE_CURSOR;
                break;
            case 4 | 16:
                type = Cursor.SE_RESIZE_CURSOR;
                break;
            default:
                return Cursors.MOVE;
        }

        return Cursor.getPredefinedCursor( type );
    }
}
