package esign;

/**
 * A viewport on a freeform contents figure: the contents are given bounds covering their own
 * extent and the visible area, so the view can scroll anywhere the contents reach, also to
 * negative coordinates.
 */
public class Workspace extends ViewportFigure
{
    public Workspace()
    {
        setLayoutManager(new HostLayout(this));
    }

    @Override
    protected final void layout()
    {
        if (getContents() instanceof LayoutBuilder)
        {
            getContents().validate();
            IntRectangle area = getClientArea(new IntRectangle());
            IntRectangle extent = ((LayoutBuilder) getContents()).createGrid();
            extent.union(new IntRectangle(0, 0, area.width, area.height));
            ((LayoutBuilder) getContents()).setFreeformBounds(extent);
        }
        super.layout();
    }
}
