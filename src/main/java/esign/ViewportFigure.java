package esign;

/**
 * A figure that shows part of its contents figure: the view location is the point of the
 * contents shown at the top left of the client area. Scrolling moves the coordinate system, not
 * the contents.
 */
public class ViewportFigure extends BaseComponent
{
    private Figure contents;
    private int viewX;
    private int viewY;

    public ViewportFigure()
    {
        setLayoutManager(new AbstractLayoutPart());
    }

    public final Figure getContents()
    {
        return contents;
    }

    public final void setContents(Figure figure)
    {
        if (contents != null)
            remove(contents);
        contents = figure;
        if (figure != null)
            add(figure);
    }

    @Override
    protected final boolean useLocalCoordinates()
    {
        return true;
    }

    /**
     * Returns a new point; changing it does not scroll.
     */
    public final ControlPoint getViewLocation()
    {
        return new ControlPoint(viewX, viewY);
    }

    /**
     * Scrolls to the location, kept within the contents so that no area past them is shown.
     */
    public final void setViewLocation(int x, int y)
    {
        if (contents != null)
        {
            IntRectangle area = super.getClientArea(new IntRectangle());
            IntRectangle c = contents.getBounds();
            x = Math.max(c.x, Math.min(x, c.getRight() - area.width));
            y = Math.max(c.y, Math.min(y, c.getBottom() - area.height));
        }
        if (x == viewX && y == viewY)
            return;
        viewX = x;
        viewY = y;
        notifyWidgets();
        repaint();
    }

    /**
     * The client area in the scrolled child coordinates.
     */
    @Override
    public IntRectangle getClientArea(IntRectangle out)
    {
        super.getClientArea(out);
        out.translate(viewX, viewY);
        return out;
    }

    @Override
    public final void translateToParent(Translatable t)
    {
        t.performTranslate(-viewX, -viewY);
        super.translateToParent(t);
    }

    @Override
    public final void attach(Translatable t)
    {
        super.attach(t);
        t.performTranslate(viewX, viewY);
    }

    /**
     * Lays out the contents, then keeps the view location within them.
     */
    @Override
    protected void layout()
    {
        super.layout();
        setViewLocation(viewX, viewY);
    }
}
