package esign;

import java.awt.Rectangle;

/**
 * An ordered list of integer points, e.g. the corners of an outline or the vertices of a line.
 */
public class PointList
{
    /**
     * x0, y0, x1, y1, ...; only the first 2 * size entries are used.
     */
    private int[] points = new int[0];
    private int size;

    public PointList()
    {
    }

    public final int size()
    {
        return size;
    }

    public final void addPoint(int x, int y)
    {
        insert(size, x, y);
    }

    /**
     * Returns a new point holding the point at index.
     */
    public final ControlPoint getPoint(int index)
    {
        return getPoint(new ControlPoint(), index);
    }

    /**
     * Writes the point at index into out and returns out.
     */
    public final ControlPoint getPoint(ControlPoint out, int index)
    {
        check(index, size);
        out.x = points[index * 2];
        out.y = points[index * 2 + 1];
        return out;
    }

    public final void setPoint(ControlPoint point, int index)
    {
        check(index, size);
        points[index * 2] = point.x;
        points[index * 2 + 1] = point.y;
    }

    /**
     * Inserts the point before index; index == size appends it.
     */
    public final void insertPoint(ControlPoint point, int index)
    {
        check(index, size + 1);
        insert(index, point.x, point.y);
    }

    public final ControlPoint removePoint(int index)
    {
        ControlPoint removed = getPoint(index);
        System.arraycopy(points, index * 2 + 2, points, index * 2, (size - index - 1) * 2);
        size--;
        return removed;
    }

    /**
     * True if a point of the list lies in the rectangle or a segment between two consecutive
     * points crosses it.
     */
    public final boolean intersects(IntRectangle rect)
    {
        if (rect.isEmpty() || size == 0)
            return false;
        if (rect.contains(points[0], points[1]))
            return true;
        Rectangle r = new Rectangle(rect.x, rect.y, rect.width, rect.height);
        for (int i = 1; i < size; i++)
        {
            if (r.intersectsLine(points[i * 2 - 2], points[i * 2 - 1], points[i * 2], points[i * 2 + 1]))
                return true;
        }
        return false;
    }

    private void insert(int index, int x, int y)
    {
        if (points.length < (size + 1) * 2)
        {
            int[] more = new int[Math.max(8, points.length * 2)];
            System.arraycopy(points, 0, more, 0, size * 2);
            points = more;
        }
        System.arraycopy(points, index * 2, points, index * 2 + 2, (size - index) * 2);
        points[index * 2] = x;
        points[index * 2 + 1] = y;
        size++;
    }

    private static void check(int index, int limit)
    {
        if (index < 0 || index >= limit)
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + limit);
    }
}
