package esign;

/**
 * A point that also keeps exact (double) coordinates; x and y are their whole-pixel values.
 */
public class PrecisePoint extends ControlPoint
{
    public double offsetX;
    public double offsetY;

    public PrecisePoint(ControlPoint point)
    {
        super(point);
        if (point instanceof PrecisePoint)
        {
            offsetX = ((PrecisePoint) point).offsetX;
            offsetY = ((PrecisePoint) point).offsetY;
        }
        else
        {
            offsetX = point.x;
            offsetY = point.y;
        }
    }

    public PrecisePoint(int x, int y)
    {
        super(x, y);
        offsetX = x;
        offsetY = y;
    }

    /**
     * Derives x and y from the exact coordinates, rounding down.
     */
    public final void normalize()
    {
        x = (int) Math.floor(offsetX + 0.000000001);
        y = (int) Math.floor(offsetY + 0.000000001);
    }

    /**
     * Returns a copy of this point (a PrecisePoint).
     */
    public final Object snapshot()
    {
        return new PrecisePoint(this);
    }

    @Override
    public ControlPoint setLocation(int px, int py)
    {
        offsetX = px;
        offsetY = py;
        return super.setLocation(px, py);
    }

    @Override
    public void performTranslate(int dx, int dy)
    {
        offsetX += dx;
        offsetY += dy;
        normalize();
    }
}
