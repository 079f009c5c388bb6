package esign;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * A figure that draws an outline shape, e.g. a link or the border of a region. The shape is
 * given in the figure's own (parent) coordinates; the bounds follow it. Listeners of "shape" are
 * told of every change.
 */
public class LinkModel extends BaseComponent
{
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    private Shape shape;

    /**
     * The vertices of the shape's first outline, rounded to whole pixels; an empty list for null.
     * Curves are flattened to lines.
     */
    public static PointList toPointList(Shape shape)
    {
        PointList list = new PointList();
        if (shape == null)
            return list;
        double[] c = new double[6];
        for (PathIterator i = shape.getPathIterator(null, 1.0); !i.isDone(); i.next())
        {
            int type = i.currentSegment(c);
            if (type == PathIterator.SEG_MOVETO && list.size() > 0)
                break;
            if (type == PathIterator.SEG_CLOSE)
                continue;
            list.addPoint((int) Math.round(c[0]), (int) Math.round(c[1]));
        }
        return list;
    }

    public final Shape getShape()
    {
        return shape;
    }

    /**
     * Sets the shape (null for none).
     */
    public final void applyShape(Shape newShape)
    {
        Shape old = shape;
        shape = newShape;
        if (newShape == null)
        {
            setBounds(new IntRectangle());
        }
        else
        {
            Rectangle r = newShape.getBounds();
            setBounds(new IntRectangle(r.x, r.y, r.width + 1, r.height + 1));
        }
        repaint();
        support.firePropertyChange("shape", old, newShape);
    }

    /**
     * The vertices of the shape, as toPointList gives them.
     */
    public final PointList getPoints()
    {
        return toPointList(shape);
    }

    /**
     * Sets the shape to the closed outline through the points.
     */
    public final void setPoints(PointList points)
    {
        Polygon polygon = new DefaultShape();
        ControlPoint p = new ControlPoint();
        for (int i = 0; i < points.size(); i++)
        {
            points.getPoint(p, i);
            polygon.addPoint(p.x, p.y);
        }
        applyShape(polygon);
    }

    public final void addPropertyChangeListener(String property, PropertyChangeListener listener)
    {
        support.addPropertyChangeListener(property, listener);
    }

    public final void removePropertyChangeListener(String property, PropertyChangeListener listener)
    {
        support.removePropertyChangeListener(property, listener);
    }

    @Override
    protected void paintFigure(Painter painter)
    {
        if (shape != null)
            painter.draw(shape);
    }
}
