/*
 * Keeps one constraint per child in a map and turns it into bounds in getChildBounds, which both
 * layout and getPreferredSize use. Only IntRectangle constraints count: a child with any other or
 * no constraint is not moved by layout, and its current bounds go into the preferred size.
 */
package esign;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Freeform layout: each child is placed at its constraint rectangle as it is, in the container's
 * coordinates. A width or height of -1 takes the child's preferred size.
 */
public final class SelectionPolicy extends LayoutBase
{
    /**
     * Raw map from child figure to its constraint object; a child with no entry has no constraint.
     */
    private final Map constraints = new HashMap();

    @Override
    public final void setConstraint(Figure child, Object constraint)
    {
        // A null constraint deletes the child's entry, so later layouts leave that child's bounds
        // as they are.
        if (constraint == null)
            constraints.remove(child);
        else
            constraints.put(child, constraint);
    }

    /**
     * The union of the origin and all child rectangles, plus the insets.
     */
    @Override
    public final IntDimension getPreferredSize(Figure container, int wHint, int hHint)
    {
        IntRectangle union = new IntRectangle();
        List children = container.getChildren();
        for (int i = 0; i < children.size(); i++)
        {
            Figure child = (Figure) children.get(i);
            IntRectangle r = getChildBounds(child);
            // Children without a rectangle constraint still count, with the bounds they already
            // have.
            if (r == null)
                r = child.getBounds();
            union.union(r);
        }
        Bounds insets = container.getInsets();
        // Only the union's width and height are used, each grown by the insets' total on that
        // axis.
        return new IntDimension(union.width + insets.getWidth(), union.height + insets.getHeight());
    }

    @Override
    public final void layout(Figure container)
    {
        List children = container.getChildren();
        for (int i = 0; i < children.size(); i++)
        {
            Figure child = (Figure) children.get(i);
            IntRectangle r = getChildBounds(child);
            if (r != null)
                child.setBounds(r);
        }
    }

    private IntRectangle getChildBounds(Figure child)
    {
        Object constraint = constraints.get(child);
        // Any constraint that is not an IntRectangle is treated like none.
        if (!(constraint instanceof IntRectangle))
            return null;
        IntRectangle r = ((IntRectangle) constraint).getCopy();
        // Each axis is filled on its own: a constraint (10, 20, -1, 30) with a preferred size of
        // 50 x 40 gives (10, 20, 50, 30).
        if (r.width == -1 || r.height == -1)
        {
            IntDimension preferred = child.getPreferredSize();
            if (r.width == -1)
                r.width = preferred.width;
            if (r.height == -1)
                r.height = preferred.height;
        }
        return r;
    }
}
