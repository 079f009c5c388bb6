package esign;

/**
 * A rectangle that also keeps exact (double) location and extent; the int fields are their
 * whole-pixel values, derived by normalize.
 */
public class Bounds2 extends IntRectangle
{
    public double offsetX;
    public double offsetY;
    public double extentX;
    public double extentY;

    public Bounds2()
    {
    }

    public Bounds2(IntRectangle rect)
    {
        super(rect);
        if (rect instanceof Bounds2)
        {
            Bounds2 b = (Bounds2) rect;
            offsetX = b.offsetX;
            offsetY = b.offsetY;
            extentX = b.extentX;
            extentY = b.extentY;
        }
        else
        {
            offsetX = rect.x;
            offsetY = rect.y;
            extentX = rect.width;
            extentY = rect.height;
        }
    }

    public Bounds2(Bounds2 rect)
    {
        this((IntRectangle) rect);
    }

    public final double getMaxX()
    {
        return offsetX + extentX;
    }

    public final double getMaxY()
    {
        return offsetY + extentY;
    }

    /**
     * Derives the int fields from the exact values: left and top round down, and the size covers
     * up to the rounded-down right and bottom.
     */
    public final void normalize()
    {
        x = (int) Math.floor(offsetX + 0.000000001);
        y = (int) Math.floor(offsetY + 0.000000001);
        width = (int) Math.floor(getMaxX() + 0.000000001) - x;
        height = (int) Math.floor(getMaxY() + 0.000000001) - y;
    }

    public final Bounds2 copy()
    {
        return new Bounds2(this);
    }

    @Override
    public IntRectangle translate(ControlPoint offset)
    {
        if (offset instanceof Point2)
        {
            offsetX += ((Point2) offset).offsetX;
            offsetY += ((Point2) offset).offsetY;
            normalize();
            return this;
        }
        return super.translate(offset);
    }

    @Override
    public void performTranslate(int dx, int dy)
    {
        offsetX += dx;
        offsetY += dy;
        normalize();
    }

    @Override
    public IntRectangle grow(int dw, int dh)
    {
        extentX += dw;
        extentY += dh;
        normalize();
        return this;
    }

    @Override
    public IntRectangle setBounds(IntRectangle rect)
    {
        super.setBounds(rect);
        offsetX = rect.x;
        offsetY = rect.y;
        extentX = rect.width;
        extentY = rect.height;
        return this;
    }
}
