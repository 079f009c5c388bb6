package esign;

/**
 * Request to align parts to a reference rectangle, on one edge or centre line.
 */
public class AlignRequest
    extends EditCommand
{

    public static final int LEFT = 1;
    public static final int CENTER = 2;
    public static final int RIGHT = 4;
    public static final int TOP = 8;
    public static final int MIDDLE = 16;
    public static final int BOTTOM = 32;

    private int alignment;
    private IntRectangle targets;

    public AlignRequest( String type )
    {
        super( type );
    }

    public int getAlignment( )
    {
        return alignment;
    }

    public void setAlignment( int alignment )
    {
        this.alignment = alignment;
    }

    /**
     * The reference rectangle the parts are aligned to.
     */
    public IntRectangle getTargets( )
    {
        return targets;
    }

    public void setTargets( IntRectangle targets )
    {
        this.targets = targets;
    }

    /**
     * Returns a copy of the rectangle moved onto the reference rectangle's edge or centre line;
     * the size is kept.
     */
    @Override
    public IntRectangle insert( IntRectangle rectangle )
    {
        IntRectangle result = rectangle.getCopy( );
        IntRectangle reference = targets;
        int dx = 0;
        int dy = 0;

        switch (alignment)
        {
            case LEFT:
                dx = reference.x - result.x;
                break;
            case RIGHT:
                dx = reference.x + reference.width - result.width - result.x;
                break;
            case CENTER:
                dx = reference.x + reference.width / 2 - result.width / 2 - result.x;
                break;
            case TOP:
                dy = reference.y - result.y;
                break;
            case BOTTOM:
                dy = reference.y + reference.height - result.height - result.y;
                break;
            case MIDDLE:
                dy = reference.y + reference.height / 2 - result.height / 2 - result.y;
                break;
            default:
                break;
        }

        result.translate( dx, dy );

        return result;
    }
}
