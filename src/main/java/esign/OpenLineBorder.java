/*
 * Line border drawn in the color of a new JTextField's border, or black if that border is not a
 * LineBorder. Its painted rectangle can be widened by one pixel to the left or upward.
 */
package esign;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

final class OpenLineBorder extends LineBorder 
{
    boolean openLeft = true;
    boolean openTop = false;
    
    public OpenLineBorder()
    {
        super(textFieldLineColor(new JTextField().getBorder()));
    }
    
    // line color of the given border, black if it is no line border
    private static Color textFieldLineColor(final Border border)
    {
        return (border instanceof LineBorder) ? ((LineBorder) border).getLineColor() : Color.BLACK;
    }
    
    @Override
    public final void paintBorder(Component c, Graphics g, int x, int y, int width, int height) 
    {
        // On a side that is not open, the edge moves out one pixel while the opposite edge stays
        // fixed. With the defaults, only the top is extended.
        if (!openLeft)
        {
            x--;
            width++;
        }
        if (!openTop)
        {
            y--;
            height++;
        }
        super.paintBorder(c, g, x, y, width, height);
    }    
}
