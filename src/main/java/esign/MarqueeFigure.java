package esign;

import java.awt.Color;

/**
 * The rubber band of the marquee tool: a dotted rectangle along its bounds, painted in XOR mode so
 * that it shows over any background.
 */
public class MarqueeFigure extends BaseComponent
{
    /**
     * The tool drawing the marquee; the figure itself needs nothing from it.
     */
    public MarqueeFigure(MarqueeSelectionTool tool)
    {
    }

    @Override
    protected void paintFigure(Painter painter)
    {
        IntRectangle r = getBounds();
        painter.setXORMode(Color.white);
        painter.setColor(Color.black);
        painter.setLineStyle(3);
        painter.drawRect(new IntRectangle(r.x, r.y, r.width - 1, r.height - 1));
    }
}
