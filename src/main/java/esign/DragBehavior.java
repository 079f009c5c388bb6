package esign;

import java.awt.Color;

/**
 * Border that marks the focus: a dotted black and white rectangle one pixel wide.
 */
public final class DragBehavior
    extends BorderBase
{

    /** Dotted line style of the painter. */
    private static final int DOTTED = 3;

    @Override
    public Bounds createSettings( )
    {
        return new Bounds( 1 );
    }

    @Override
    public void paintBorder( Figure element, Painter painter, Bounds insets )
    {
        rectangle.setBounds( computeBounds( element, insets ) );
        rectangle.width--;
        rectangle.height--;
        painter.setLineWidth( 1 );
        painter.setColor( Color.white );
        painter.drawRect( rectangle );
        painter.setLineStyle( DOTTED );
        painter.setColor( Color.black );
        painter.drawRect( rectangle );
    }
}
