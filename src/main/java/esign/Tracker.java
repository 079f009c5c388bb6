package esign;

import java.util.List;

/**
 * Keeps the extent of a freeform layer: the union of its children's bounds (freeform children
 * give their own extent), plus the insets. Any move or extent change of a child clears the cached
 * extent and tells the layer's listeners.
 */
final class Tracker implements Refreshable
{
    private final FreeformContainer host;
    private IntRectangle extent;

    Tracker(FreeformContainer host)
    {
        this.host = host;
    }

    final void track(Figure child)
    {
        ((BaseComponent) child).add(Refreshable.class, this);
        refresh();
    }

    final void untrack(Figure child)
    {
        ((BaseComponent) child).remove(Refreshable.class, this);
        refresh();
    }

    /**
     * A child moved or changed its extent.
     */
    @Override
    public final void refresh()
    {
        extent = null;
        host.refreshAll();
        if (host.getParent() != null)
            host.getParent().revalidate();
        else
            host.revalidate();
    }

    /**
     * Returns a copy of the extent, in the host's own (parent) coordinates.
     */
    final IntRectangle getBounds()
    {
        if (extent == null)
        {
            List children = host.getChildren();
            for (int i = 0; i < children.size(); i++)
            {
                Figure child = (Figure) children.get(i);
                IntRectangle r = child instanceof LayoutBuilder ? ((LayoutBuilder) child).createGrid() : child.getBounds();
                if (extent == null)
                    extent = r.getCopy();
                else
                    extent.union(r);
            }
            Bounds insets = host.getInsets();
            if (extent == null)
            {
                extent = new IntRectangle(0, 0, insets.getWidth(), insets.getHeight());
            }
            else
            {
                host.translateToParent(extent);
                extent.expand(insets);
            }
        }
        return extent.getCopy();
    }

    /**
     * Sets the host's bounds and hands the area (in child coordinates) to freeform children.
     */
    final void setBounds(IntRectangle bounds)
    {
        host.setBounds(bounds);
        IntRectangle area = bounds.getCopy();
        host.attach(area);
        List children = host.getChildren();
        for (int i = 0; i < children.size(); i++)
        {
            if (children.get(i) instanceof LayoutBuilder)
                ((LayoutBuilder) children.get(i)).setFreeformBounds(area);
        }
    }
}
