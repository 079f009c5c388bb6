package esign;

/**
 * An empty border: a margin of the same width on every side.
 */
public final class GridPolicy extends BorderBase
{
    private final int margin;

    public GridPolicy(int margin)
    {
        this.margin = margin;
    }

    @Override
    public final Bounds createSettings()
    {
        return new Bounds(margin);
    }

    /**
     * A margin paints nothing.
     */
    @Override
    public final void paintBorder(Figure element, Painter painter, Bounds insets)
    {
    }
}
