package esign;

/**
 * A rectangle: filled with the background colour, outlined in the foreground
 * colour with a line style (1 solid, 2 dashed, 3 dotted). In XOR mode painting it twice restores
 * the pixels below.
 */
public class RectangleFigure extends BaseComponent
{
    private int lineStyle = 1;
    private boolean xor;

    public RectangleFigure()
    {
    }

    public final void setLineStyle(int style)
    {
        lineStyle = style;
        repaint();
    }

    public final void setXOR(boolean xor)
    {
        this.xor = xor;
        repaint();
    }

    @Override
    protected void paintFigure(Painter painter)
    {
        if (xor)
            painter.setXORMode(java.awt.Color.white);
        IntRectangle r = getBounds();
        if (getBackgroundColor() != null)
        {
            painter.setColor(getBackgroundColor());
            painter.fillRect(r);
        }
        if (getForegroundColor() != null)
            painter.setColor(getForegroundColor());
        painter.setLineStyle(lineStyle);
        painter.drawRect(new IntRectangle(r.x, r.y, r.width - 1, r.height - 1));
    }
}
