package esign;

import java.awt.Color;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base figure: bounds, children, border, layout, colours, cursor and listeners. Children lie in
 * this figure's coordinates unless useLocalCoordinates is true; then they are relative to the
 * client area and do not move with this figure.
 */
public class BaseComponent implements Figure
{
    protected IntRectangle bounds = new IntRectangle();
    private BaseComponent parent;
    private final List children = new ArrayList();
    private final Map listeners = new HashMap();
    private LayoutBase layoutManager;
    private BorderBase border;
    private IntDimension preferredSize;
    private Cursor cursor;
    private Color foregroundColor;
    private Color backgroundColor;
    private boolean opaque;
    private boolean visible = true;
    private boolean valid;
    private boolean realized;

    @Override
    public IntRectangle getBounds()
    {
        return bounds;
    }

    /**
     * Moves and sizes this figure. A move goes through translate; a size change invalidates the
     * layout. Either way the move listeners are told and both old and new areas are repainted.
     */
    @Override
    public void setBounds(IntRectangle rect)
    {
        boolean moved = rect.x != bounds.x || rect.y != bounds.y;
        boolean resized = rect.width != bounds.width || rect.height != bounds.height;
        if (!moved && !resized)
            return;
        repaint();
        if (moved)
            translate(rect.x - bounds.x, rect.y - bounds.y);
        bounds.width = rect.width;
        bounds.height = rect.height;
        if (resized)
            invalidate();
        reset();
        repaint();
    }

    /**
     * Shifts the bounds and, without local coordinates, the children too. Listeners are not told.
     */
    public void translate(int dx, int dy)
    {
        bounds.x += dx;
        bounds.y += dy;
        if (useLocalCoordinates())
            return;
        for (int i = 0; i < children.size(); i++)
        {
            BaseComponent child = (BaseComponent) children.get(i);
            child.translate(dx, dy);
            child.reset();
        }
    }

    /**
     * Tells the move listeners (Refreshable) and the widgets registered here or below that this
     * figure moved.
     */
    protected void reset()
    {
        for (Iterator i = itemsOf(Refreshable.class); i.hasNext();)
            ((Refreshable) i.next()).refresh();
        notifyWidgets();
    }

    final void notifyWidgets()
    {
        for (Iterator i = itemsOf(AbstractWidget.class); i.hasNext();)
            ((AbstractWidget) i.next()).revalidate();
        for (int i = 0; i < children.size(); i++)
            ((BaseComponent) children.get(i)).notifyWidgets();
    }

    protected boolean useLocalCoordinates()
    {
        return false;
    }

    @Override
    public IntDimension getSize()
    {
        return bounds.getSize();
    }

    /**
     * The size set with setPreferredSize, else the layout's preferred size, else the current size.
     */
    @Override
    public IntDimension getPreferredSize()
    {
        if (preferredSize != null)
            return preferredSize.getEnd();
        if (layoutManager != null)
        {
            IntDimension size = layoutManager.getPreferredSize(this, -1, -1);
            if (size != null)
                return size;
        }
        return getSize();
    }

    public void setPreferredSize(IntDimension size)
    {
        preferredSize = size;
        revalidate();
    }

    @Override
    public Bounds getInsets()
    {
        return border == null ? new Bounds() : border.createSettings();
    }

    @Override
    public IntRectangle getClientArea(IntRectangle out)
    {
        out.setBounds(bounds).shrink(getInsets());
        if (useLocalCoordinates())
            out.moveTo(0, 0);
        return out;
    }

    public void setBorder(BorderBase border)
    {
        this.border = border;
        revalidate();
        repaint();
    }

    public void setLayoutManager(LayoutBase layout)
    {
        layoutManager = layout;
        revalidate();
    }

    @Override
    public Figure getParent()
    {
        return parent;
    }

    /**
     * The live list of children, in painting order.
     */
    @Override
    public List getChildren()
    {
        return children;
    }

    @Override
    public final void add(Figure child)
    {
        setProperty(child, null, -1);
    }

    /**
     * Adds a child with a layout constraint at index (-1 appends). A child of another figure is
     * removed from it first.
     */
    public void setProperty(Figure child, Object constraint, int index)
    {
        BaseComponent figure = (BaseComponent) child;
        for (BaseComponent f = this; f != null; f = f.parent)
        {
            if (f == figure)
                throw new IllegalArgumentException("Figure being added introduces cycle");
        }
        if (figure.parent != null)
            figure.parent.remove(figure);
        if (index == -1)
            children.add(figure);
        else
            children.add(index, figure);
        figure.parent = this;
        if (layoutManager != null)
            layoutManager.setConstraint(figure, constraint);
        revalidate();
        if (realized)
            figure.addNotify();
        figure.repaint();
    }

    @Override
    public void remove(Figure child)
    {
        BaseComponent figure = (BaseComponent) child;
        if (figure.parent != this)
            throw new IllegalArgumentException("Figure is not a child");
        figure.repaint();
        if (realized)
            figure.removeNotify();
        if (layoutManager != null)
            layoutManager.setConstraint(figure, null);
        children.remove(figure);
        figure.parent = null;
        revalidate();
    }

    @Override
    public void setConstraint(Figure child, Object constraint)
    {
        if (child.getParent() != this)
            throw new IllegalArgumentException("Figure must be a child");
        if (layoutManager != null)
            layoutManager.setConstraint(child, constraint);
        revalidate();
    }

    /**
     * Called when this figure joins a realized figure tree (one shown on a component).
     */
    public void addNotify()
    {
        realized = true;
        for (int i = 0; i < children.size(); i++)
            ((BaseComponent) children.get(i)).addNotify();
    }

    /**
     * Called when this figure leaves a realized figure tree.
     */
    public void removeNotify()
    {
        for (int i = 0; i < children.size(); i++)
            ((BaseComponent) children.get(i)).removeNotify();
        realized = false;
    }

    protected final void add(Class type, Object listener)
    {
        List list = (List) listeners.get(type);
        if (list == null)
        {
            list = new ArrayList();
            listeners.put(type, list);
        }
        list.add(listener);
    }

    protected final void remove(Class type, Object listener)
    {
        List list = (List) listeners.get(type);
        if (list != null)
            list.remove(listener);
    }

    /**
     * The listeners of the given type; a snapshot, so listeners may be removed while iterating.
     */
    protected final Iterator itemsOf(Class type)
    {
        List list = (List) listeners.get(type);
        if (list == null)
            return Collections.EMPTY_LIST.iterator();
        return new ArrayList(list).iterator();
    }

    @Override
    public void register(AbstractWidget widget)
    {
        add(AbstractWidget.class, widget);
    }

    @Override
    public void unregister(AbstractWidget widget)
    {
        remove(AbstractWidget.class, widget);
    }

    public boolean isValid()
    {
        return valid;
    }

    public void invalidate()
    {
        if (layoutManager != null)
            layoutManager.invalidate();
        valid = false;
    }

    @Override
    public void revalidate()
    {
        invalidate();
        if (parent != null)
            parent.revalidate();
    }

    /**
     * Lays out this figure, then validates the children.
     */
    @Override
    public void validate()
    {
        if (isValid())
            return;
        valid = true;
        layout();
        for (int i = 0; i < children.size(); i++)
            ((Figure) children.get(i)).validate();
    }

    protected void layout()
    {
        if (layoutManager != null)
            layoutManager.layout(this);
    }

    @Override
    public void translateToParent(Translatable t)
    {
        if (useLocalCoordinates())
        {
            Bounds insets = getInsets();
            t.performTranslate(bounds.x + insets.left, bounds.y + insets.top);
        }
    }

    @Override
    public void attach(Translatable t)
    {
        if (useLocalCoordinates())
        {
            Bounds insets = getInsets();
            t.performTranslate(-bounds.x - insets.left, -bounds.y - insets.top);
        }
    }

    @Override
    public final void translateToAbsolute(Translatable t)
    {
        if (parent != null)
        {
            parent.translateToParent(t);
            parent.translateToAbsolute(t);
        }
    }

    @Override
    public final void translateToRelative(Translatable t)
    {
        if (parent != null)
        {
            parent.translateToRelative(t);
            parent.attach(t);
        }
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void setVisible(boolean visible)
    {
        if (this.visible == visible)
            return;
        if (!visible)
            repaint();
        this.visible = visible;
        if (visible)
            repaint();
        revalidate();
    }

    @Override
    public boolean isShowing()
    {
        return isVisible() && (parent == null || parent.isShowing());
    }

    public boolean containsPoint(int x, int y)
    {
        return bounds.contains(x, y);
    }

    @Override
    public Figure findFigureAt(int x, int y)
    {
        if (!isVisible() || !containsPoint(x, y))
            return null;
        if (!bounds.getCopy().shrink(getInsets()).contains(x, y))
            return this;
        ControlPoint local = new ControlPoint(x, y);
        attach(local);
        for (int i = children.size() - 1; i >= 0; i--)
        {
            Figure found = ((Figure) children.get(i)).findFigureAt(local.x, local.y);
            if (found != null)
                return found;
        }
        return this;
    }

    /**
     * Paints this figure, then its children clipped to the client area, then the border.
     */
    @Override
    public void paint(Painter painter)
    {
        if (!isVisible())
            return;
        Color foreground = getForegroundColor();
        if (foreground != null)
            painter.setColor(foreground);
        paintFigure(painter);
        if (!children.isEmpty())
        {
            Painter clipped = painter.create();
            clipped.clipRect(bounds.getCopy().shrink(getInsets()));
            ControlPoint origin = new ControlPoint();
            translateToParent(origin);
            clipped.translate(origin.x, origin.y);
            for (int i = 0; i < children.size(); i++)
            {
                Painter child = clipped.create();
                ((Figure) children.get(i)).paint(child);
                child.dispose();
            }
            clipped.dispose();
        }
        if (border != null)
        {
            if (foreground != null)
                painter.setColor(foreground);
            border.paintBorder(this, painter, new Bounds());
        }
    }

    /**
     * Fills the bounds with the background colour when opaque; subclasses paint their content.
     */
    protected void paintFigure(Painter painter)
    {
        if (opaque && getBackgroundColor() != null)
        {
            painter.setColor(getBackgroundColor());
            painter.fillRect(bounds);
            if (getForegroundColor() != null)
                painter.setColor(getForegroundColor());
        }
    }

    @Override
    public void repaint()
    {
        repaintArea(bounds.getCopy());
    }

    /**
     * Asks for the area (in this figure's own coordinates) to be repainted; passed up to the root.
     */
    protected void repaintArea(IntRectangle area)
    {
        if (parent != null)
        {
            parent.translateToParent(area);
            parent.repaintArea(area);
        }
    }

    /**
     * The foreground colour, inherited from the parent when not set.
     */
    public Color getForegroundColor()
    {
        if (foregroundColor == null && parent != null)
            return parent.getForegroundColor();
        return foregroundColor;
    }

    public void setForegroundColor(Color color)
    {
        foregroundColor = color;
        repaint();
    }

    /**
     * The background colour, inherited from the parent when not set.
     */
    public Color getBackgroundColor()
    {
        if (backgroundColor == null && parent != null)
            return parent.getBackgroundColor();
        return backgroundColor;
    }

    public void setBackgroundColor(Color color)
    {
        backgroundColor = color;
        repaint();
    }

    public boolean isOpaque()
    {
        return opaque;
    }

    public void setOpaque(boolean opaque)
    {
        this.opaque = opaque;
        repaint();
    }

    public Cursor getCursor()
    {
        return cursor;
    }

    public void setCursor(Cursor cursor)
    {
        this.cursor = cursor;
    }

    /**
     * Mouse handlers, called by the event dispatcher for the figure under the mouse (or the
     * figure that received the press, until release). The defaults do nothing.
     */
    public void handleMousePressed(MouseEventRequest event)
    {
    }

    public void handleMouseDragged(MouseEventRequest event)
    {
    }

    public void handleMouseReleased(MouseEventRequest event)
    {
    }

    public void handleMouseMoved(MouseEventRequest event)
    {
    }

    public void handleMouseDoubleClicked(MouseEventRequest event)
    {
    }
}
