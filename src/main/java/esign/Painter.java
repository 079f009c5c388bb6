package esign;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * Draws figures onto a Java2D graphics. Line style 1 is solid, 2 dashed and 3 dotted.
 */
public class Painter
{
    private final Graphics2D graphics;
    private int lineWidth = 1;
    private int lineStyle = 1;

    public Painter(Graphics2D graphics)
    {
        this.graphics = graphics;
        updateStroke();
    }

    /**
     * A painter on a copy of the graphics; its clip and translation changes stay local. Dispose
     * it when done.
     */
    public final Painter create()
    {
        Painter copy = new Painter((Graphics2D) graphics.create());
        copy.lineWidth = lineWidth;
        copy.lineStyle = lineStyle;
        copy.updateStroke();
        return copy;
    }

    public final void dispose()
    {
        graphics.dispose();
    }

    public final void translate(int dx, int dy)
    {
        graphics.translate(dx, dy);
    }

    public final void clipRect(IntRectangle rect)
    {
        graphics.clipRect(rect.x, rect.y, rect.width, rect.height);
    }

    public final void setColor(Color color)
    {
        graphics.setColor(color);
    }

    /**
     * Paints in XOR mode against the given colour, so painting twice restores the background.
     */
    public final void setXORMode(Color color)
    {
        graphics.setXORMode(color);
    }

    public final void setLineWidth(int width)
    {
        lineWidth = width;
        updateStroke();
    }

    public final void setLineStyle(int style)
    {
        lineStyle = style;
        updateStroke();
    }

    /**
     * Outlines the rectangle; the outline covers width + 1 by height + 1 pixels.
     */
    public final void drawRect(IntRectangle rect)
    {
        graphics.drawRect(rect.x, rect.y, rect.width, rect.height);
    }

    public final void fillRect(IntRectangle rect)
    {
        graphics.fillRect(rect.x, rect.y, rect.width, rect.height);
    }

    public final void draw(Shape shape)
    {
        graphics.draw(shape);
    }

    private void updateStroke()
    {
        float width = Math.max(1, lineWidth);
        float[] dash = null;
        if (lineStyle == 2)
            dash = new float[] { 6 * width, 3 * width };
        else if (lineStyle == 3)
            dash = new float[] { width, 2 * width };
        graphics.setStroke(new BasicStroke(width, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10, dash, 0));
    }
}
