package esign;

/**
 * Places a handle, at its preferred size (7 by 7 without one), centred on a corner or edge of a reference figure.
 */
public class ToolItem
    implements ShapeVisitor
{

    /** Handle size when the handle has none of its own. */
    private static final int SIZE = 7;

    private final Figure reference;
    private final int direction;

    /**
     * @param direction where on the reference: north 1, south 4, west 8, east 16, or a
     *            combination of a vertical and a horizontal side for a corner
     */
    public ToolItem( Figure reference, int direction )
    {
        this.reference = reference;
        this.direction = direction;
    }

    @Override
    public void visit( Figure handle )
    {
        IntRectangle bounds = reference.getBounds( ).getCopy( );

        reference.translateToAbsolute( bounds );
        handle.translateToRelative( bounds );

        int x = bounds.x + bounds.width / 2;
        int y = bounds.y + bounds.height / 2;

        if ((direction & 8) != 0)
            x = bounds.x;
        else if ((direction & 16) != 0)
            x = bounds.x + bounds.width;

        if ((direction & 1) != 0)
            y = bounds.y;
        else if ((direction & 4) != 0)
            y = bounds.y + bounds.height;

        IntDimension size = handle.getPreferredSize( );

        if (size.isEmpty( ))
            size = new IntDimension( SIZE, SIZE );

        handle.setBounds( new IntRectangle( x - size.width / 2, y - size.height / 2, size.width, size.height ) );
    }
}
