package esign;

/**
 * Places a handle, at its preferred size, centred on a point of a link.
 */
public abstract class ShapeLocator implements ShapeVisitor
{
    private final LinkModel link;

    protected ShapeLocator(LinkModel link)
    {
        this.link = link;
    }

    protected final LinkModel getLink()
    {
        return link;
    }

    /**
     * The point to centre on, in absolute coordinates.
     */
    protected abstract ControlPoint computeLocation();

    @Override
    public final void visit(Figure handle)
    {
        ControlPoint center = new ControlPoint(computeLocation());
        handle.translateToRelative(center);
        IntDimension size = handle.getPreferredSize();
        handle.setBounds(new IntRectangle(center.x - size.width / 2, center.y - size.height / 2, size.width, size.height));
    }
}
