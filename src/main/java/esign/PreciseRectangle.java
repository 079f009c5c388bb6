/*
 * Keeps a rectangle's location and size as doubles beside the inherited int fields, so repeated
 * translations and growth add up exactly. Normalize recomputes the ints from the doubles after
 * each such change. The copy constructor takes the exact values of another PreciseRectangle, or
 * the int fields of any other rectangle, and setBounds resets the doubles from the given int
 * rectangle.
 */
package esign;

/**
 * A rectangle that also keeps exact (double) location and extent; the int fields are their
 * whole-pixel values, derived by normalize.
 */
public class PreciseRectangle extends IntRectangle
{
    public double offsetX;
    public double offsetY;
    public double extentX;
    public double extentY;

    public PreciseRectangle()
    {
    }

    public PreciseRectangle(IntRectangle rect)
    {
        super(rect);
        if (rect instanceof PreciseRectangle)
        {
            PreciseRectangle b = (PreciseRectangle) rect;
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

    public PreciseRectangle(PreciseRectangle rect)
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
        // The tiny epsilon keeps a value just below a whole number after floating-point error,
        // such as 2.9999999999, from flooring one pixel short.
        x = (int) Math.floor(offsetX + 0.000000001);
        y = (int) Math.floor(offsetY + 0.000000001);
        // Width comes from the floored right edge, not the floored extent: offsetX 0.4 and extentX
        // 0.8 give x 0 and right edge floor(1.2) = 1, so width 1 where floor(0.8) would give 0.
        width = (int) Math.floor(getMaxX() + 0.000000001) - x;
        height = (int) Math.floor(getMaxY() + 0.000000001) - y;
    }

    public final PreciseRectangle copy()
    {
        return new PreciseRectangle(this);
    }

    @Override
    public IntRectangle translate(ControlPoint offset)
    {
        // Only a PrecisePoint offset adds its exact coordinates; any other point goes through the
        // inherited translate.
        if (offset instanceof PrecisePoint)
        {
            offsetX += ((PrecisePoint) offset).offsetX;
            offsetY += ((PrecisePoint) offset).offsetY;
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
