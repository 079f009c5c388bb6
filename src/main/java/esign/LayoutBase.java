package esign;

/**
 * Base of the layout managers that size and place the children of a figure.
 */
public abstract class LayoutBase
{
    /**
     * The cached minimum size; null until computed or after invalidate.
     */
    protected IntDimension cachedMinimum;

    public abstract IntDimension getPreferredSize(Figure container, int wHint, int hHint);

    /**
     * The space the container's insets take. Never derived from the preferred size, because
     * subclasses may derive their preferred size from this.
     */
    public IntDimension getMinimumSize(Figure container, int wHint, int hHint)
    {
        if (cachedMinimum == null)
        {
            Bounds insets = container.getInsets();
            cachedMinimum = new IntDimension(insets.getWidth(), insets.getHeight());
        }
        return cachedMinimum;
    }

    /**
     * Drops the cached sizes.
     */
    public void invalidate()
    {
        cachedMinimum = null;
    }

    /**
     * Keeps the constraint of a child; null removes it. This layout keeps none.
     */
    public void setConstraint(Figure child, Object constraint)
    {
    }

    /**
     * Sets the bounds of the container's children.
     */
    public abstract void layout(Figure container);
}
