package esign;

import java.awt.Color;

/**
 * Figure helpers.
 */
public final class FigureUtils
{
    private static final Color GHOST_FILL = new Color(31, 31, 31);

    private FigureUtils()
    {
    }

    /**
     * Gives the rectangle the look of a drag ghost: a dark fill painted in XOR mode, so it shows
     * over any background.
     */
    public static RectangleFigure makeGhostShape(RectangleFigure shape)
    {
        shape.setBackgroundColor(GHOST_FILL);
        shape.setXOR(true);
        return shape;
    }
}
