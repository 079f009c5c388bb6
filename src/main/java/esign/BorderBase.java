package esign;

/**
 * Base of the borders painted around a figure. A border reserves insets on each side of the
 * figure and paints into them.
 */
public abstract class BorderBase
{
    /**
     * Scratch rectangle for subclasses while painting.
     */
    protected IntRectangle rectangle = new IntRectangle();

    /**
     * The insets this border takes from the figure.
     */
    public abstract Bounds createSettings();

    /**
     * True if the border fills its whole inset area when painted.
     */
    public boolean isOpaque()
    {
        return false;
    }

    /**
     * The figure's bounds less the given insets (a new rectangle).
     */
    protected IntRectangle computeBounds(Figure element, Bounds insets)
    {
        return element.getBounds().getCopy().shrink(insets);
    }

    /**
     * Paints the border of the element; insets are extra space to leave free at the edges.
     */
    public abstract void paintBorder(Figure element, Painter painter, Bounds insets);
}
