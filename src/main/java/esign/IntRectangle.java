package esign;

/**
 * An integer rectangle in figure coordinates. Right and bottom lie one past the last covered
 * coordinate (x + width, y + height). Mutators work in place and return this.
 */
public class IntRectangle implements Translatable
{
    /**
     * Shared scratch rectangle; its value is only valid until the next use.
     */
    public static final IntRectangle TEMP = new IntRectangle();

    public int x;
    public int y;
    public int width;
    public int height;

    public IntRectangle()
    {
    }

    public IntRectangle(int x, int y, int width, int height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public IntRectangle(IntRectangle rect)
    {
        this(rect.x, rect.y, rect.width, rect.height);
    }

    /**
     * The smallest rectangle holding both points (both corners included).
     */
    public IntRectangle(ControlPoint p1, ControlPoint p2)
    {
        x = Math.min(p1.x, p2.x);
        y = Math.min(p1.y, p2.y);
        width = Math.abs(p2.x - p1.x) + 1;
        height = Math.abs(p2.y - p1.y) + 1;
    }

    public IntRectangle(ControlPoint location, IntDimension size)
    {
        this(location.x, location.y, size.width, size.height);
    }

    public IntRectangle getCopy()
    {
        return new IntRectangle(this);
    }

    /**
     * Returns a copy whose size is changed by the given amounts.
     */
    public IntRectangle getResized(int dw, int dh)
    {
        return getCopy().grow(dw, dh);
    }

    public IntRectangle setBounds(IntRectangle rect)
    {
        x = rect.x;
        y = rect.y;
        width = rect.width;
        height = rect.height;
        return this;
    }

    public IntRectangle setExtent(int w, int h)
    {
        width = w;
        height = h;
        return this;
    }

    public IntRectangle moveTo(int px, int py)
    {
        x = px;
        y = py;
        return this;
    }

    public ControlPoint getLocation()
    {
        return new ControlPoint(x, y);
    }

    public IntDimension getSize()
    {
        return new IntDimension(width, height);
    }

    public ControlPoint getCenter()
    {
        return new ControlPoint(x + width / 2, y + height / 2);
    }

    public int getRight()
    {
        return x + width;
    }

    public int getBottom()
    {
        return y + height;
    }

    /**
     * Grows this rectangle so that it also covers the given point (the point's pixel included).
     */
    public IntRectangle include(int px, int py)
    {
        if (px < x)
        {
            width += x - px;
            x = px;
        }
        else if (px >= x + width)
        {
            width = px - x + 1;
        }
        if (py < y)
        {
            height += y - py;
            y = py;
        }
        else if (py >= y + height)
        {
            height = py - y + 1;
        }
        return this;
    }

    /**
     * Grows this rectangle so that it also covers the given rectangle.
     */
    public IntRectangle union(IntRectangle rect)
    {
        int right = Math.max(getRight(), rect.getRight());
        int bottom = Math.max(getBottom(), rect.getBottom());
        x = Math.min(x, rect.x);
        y = Math.min(y, rect.y);
        width = right - x;
        height = bottom - y;
        return this;
    }

    /**
     * Moves each side outwards by h horizontally and v vertically.
     */
    public IntRectangle expand(int h, int v)
    {
        x -= h;
        width += h + h;
        y -= v;
        height += v + v;
        return this;
    }

    /**
     * Moves each side outwards by its inset.
     */
    public IntRectangle expand(Bounds insets)
    {
        x -= insets.left;
        y -= insets.top;
        width += insets.getWidth();
        height += insets.getHeight();
        return this;
    }

    /**
     * Changes the size by the given amounts; the location stays.
     */
    public IntRectangle grow(int dw, int dh)
    {
        width += dw;
        height += dh;
        return this;
    }

    public IntRectangle resize(IntDimension delta)
    {
        return grow(delta.width, delta.height);
    }

    /**
     * Moves each side inwards by h horizontally and v vertically.
     */
    public IntRectangle inset(int h, int v)
    {
        return expand(-h, -v);
    }

    /**
     * Moves each side inwards by its inset.
     */
    public IntRectangle shrink(Bounds insets)
    {
        x += insets.left;
        y += insets.top;
        width -= insets.getWidth();
        height -= insets.getHeight();
        return this;
    }

    public boolean contains(int px, int py)
    {
        return px >= x && py >= y && px < x + width && py < y + height;
    }

    public boolean contains(ControlPoint p)
    {
        return contains(p.x, p.y);
    }

    public boolean contains(IntRectangle rect)
    {
        return x <= rect.x && y <= rect.y && getRight() >= rect.getRight() && getBottom() >= rect.getBottom();
    }

    public boolean intersects(IntRectangle rect)
    {
        return rect.x < x + width && rect.y < y + height && rect.x + rect.width > x && rect.y + rect.height > y;
    }

    /**
     * Keeps only the part shared with the given rectangle; nothing shared leaves an empty
     * rectangle at (0,0).
     */
    public IntRectangle intersect(IntRectangle rect)
    {
        int left = Math.max(x, rect.x);
        int top = Math.max(y, rect.y);
        int right = Math.min(getRight(), rect.getRight());
        int bottom = Math.min(getBottom(), rect.getBottom());
        if (right < left || bottom < top)
            return setBounds(new IntRectangle());
        x = left;
        y = top;
        width = right - left;
        height = bottom - top;
        return this;
    }

    public boolean isEmpty()
    {
        return width <= 0 || height <= 0;
    }

    public IntRectangle translate(int dx, int dy)
    {
        performTranslate(dx, dy);
        return this;
    }

    public IntRectangle translate(ControlPoint offset)
    {
        performTranslate(offset.x, offset.y);
        return this;
    }

    /**
     * Where the point lies outside this rectangle: 1 north, 4 south, 8 west, 16 east, or-ed
     * together; 0 when the point is inside.
     */
    public int getPosition(ControlPoint p)
    {
        int result = 0;
        if (contains(p))
            return result;
        if (p.x < x)
            result = 8;
        else if (p.x >= x + width)
            result = 16;
        if (p.y < y)
            result |= 1;
        else if (p.y >= y + height)
            result |= 4;
        return result;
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
        if (!(o instanceof IntRectangle))
            return false;
        IntRectangle r = (IntRectangle) o;
        return r.x == x && r.y == y && r.width == width && r.height == height;
    }

    @Override
    public int hashCode()
    {
        return ((x * 31 + y) * 31 + width) * 31 + height;
    }

    @Override
    public String toString()
    {
        return "IntRectangle(" + x + ", " + y + ", " + width + ", " + height + ")";
    }
}
