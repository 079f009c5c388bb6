package esign;

/**
 * Layout of a viewport: the contents start at the client area's origin (scroll position 0),
 * cover the client area and grow to their preferred size; the viewport prefers the contents'
 * preferred size plus its insets.
 */
public class AbstractLayoutPart extends CachingLayout
{
    public AbstractLayoutPart()
    {
    }

    @Override
    protected IntDimension computeBounds(Figure container, int wHint, int hHint)
    {
        Bounds insets = container.getInsets();
        Figure contents = ((ViewportFigure) container).getContents();
        if (contents == null)
            return new IntDimension(insets.getWidth(), insets.getHeight());
        IntDimension preferred = contents.getPreferredSize();
        return new IntDimension(preferred.width + insets.getWidth(), preferred.height + insets.getHeight());
    }

    @Override
    public void layout(Figure container)
    {
        Figure contents = ((ViewportFigure) container).getContents();
        if (contents == null)
            return;
        IntRectangle area = container.getClientArea(new IntRectangle());
        ControlPoint view = ((ViewportFigure) container).getViewLocation();
        area.translate(-view.x, -view.y);
        IntDimension preferred = contents.getPreferredSize();
        area.width = Math.max(area.width, preferred.width);
        area.height = Math.max(area.height, preferred.height);
        contents.setBounds(area);
    }
}
