package esign;

import java.awt.Point;

/**
 * An integer point in figure coordinates.
 */
public class ControlPoint implements Translatable
{
    /**
     * Shared scratch point; its value is only valid until the next use.
     */
    public static final ControlPoint TEMP = new ControlPoint();

    public int x;
    public int y;

    public ControlPoint()
    {
    }

    public ControlPoint(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public ControlPoint(ControlPoint point)
    {
        this(point.x, point.y);
    }

    public ControlPoint(Point point)
    {
        this(point.x, point.y);
    }

    public ControlPoint setLocation(int x, int y)
    {
        this.x = x;
        this.y = y;
        return this;
    }

    /**
     * Returns a new point moved by the offset; this point stays unchanged.
     */
    public ControlPoint translate(int dx, int dy)
    {
        ControlPoint result = new ControlPoint(this);
        result.performTranslate(dx, dy);
        return result;
    }

    /**
     * Moves this point by the given offset point, in place.
     */
    public void setFrame(ControlPoint offset)
    {
        performTranslate(offset.x, offset.y);
    }

    /**
     * Returns a new point with both coordinates negated.
     */
    public ControlPoint getFrame()
    {
        return new ControlPoint(-x, -y);
    }

    /**
     * Euclidean distance, rounded to whole pixels.
     */
    public int distance(ControlPoint point)
    {
        long dx = point.x - x;
        long dy = point.y - y;
        return (int) Math.round(Math.sqrt(dx * dx + dy * dy));
    }

    @Override
    public void performTranslate(int dx, int dy)
    {
        x += dx;
        y += dy;
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof ControlPoint))
            return false;
        ControlPoint p = (ControlPoint) o;
        return p.x == x && p.y == y;
    }

    @Override
    public int hashCode()
    {
        return x * 31 + y;
    }

    @Override
    public String toString()
    {
        return "ControlPoint(" + x + ", " + y + ")";
    }
}
