package esign;

/**
 * An integer width and height.
 */
public class IntDimension implements Translatable
{
    public int width;
    public int height;

    public IntDimension()
    {
    }

    public IntDimension(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    public boolean isEmpty()
    {
        return width <= 0 || height <= 0;
    }

    /**
     * Returns a copy of this size.
     */
    public IntDimension getEnd()
    {
        return new IntDimension(width, height);
    }

    /**
     * A size has no location, so moving it changes nothing.
     */
    @Override
    public void performTranslate(int dx, int dy)
    {
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof IntDimension))
            return false;
        IntDimension d = (IntDimension) o;
        return d.width == width && d.height == height;
    }

    @Override
    public int hashCode()
    {
        return width * 31 + height;
    }

    @Override
    public String toString()
    {
        return "IntDimension(" + width + ", " + height + ")";
    }
}
