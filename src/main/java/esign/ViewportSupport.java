package esign;

/**
 * Base of the helpers that work on the viewport showing a part.
 */
public abstract class ViewportSupport
{
    protected BendableModel owner;

    protected ViewportSupport(BendableModel owner)
    {
        this.owner = owner;
    }

    /**
     * The nearest viewport at or above the part's content figure, up to the part's own figure;
     * null if there is none.
     */
    protected final ViewportFigure findViewport(BendableModel part)
    {
        Figure figure = null;
        do
        {
            figure = figure == null ? part.getDefaultPoint() : figure.getParent();
            if (figure instanceof ViewportFigure)
                return (ViewportFigure) figure;
        }
        while (figure != part.getSource() && figure != null);
        return null;
    }
}
