package esign;

/**
 * A transparent layer: unless opaque, it holds a point only where one of its children does, so
 * the mouse passes through its empty areas to the figures below.
 */
public class Composite extends BaseComponent
{
    @Override
    public boolean containsPoint(int x, int y)
    {
        if (isOpaque())
            return super.containsPoint(x, y);
        ControlPoint local = new ControlPoint(x, y);
        attach(local);
        for (int i = 0; i < getChildren().size(); i++)
        {
            BaseComponent child = (BaseComponent) getChildren().get(i);
            if (child.isVisible() && child.containsPoint(local.x, local.y))
                return true;
        }
        return false;
    }

    @Override
    public Figure findFigureAt(int x, int y)
    {
        Figure found = super.findFigureAt(x, y);
        if (found == this && !isOpaque())
            return null;
        return found;
    }
}
