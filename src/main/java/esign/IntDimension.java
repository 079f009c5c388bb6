package esign;

/**
 * An integer width and height.
 */
public class Dimension2 implements Translatable
{
    public int width;
    public int height;

    public Dimension2()
    {
    }

    public Dimension2(int width, int height)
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
    public Dimension2 getEnd()
    {
        return new Dimension2(width, height);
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
        if (!(o instanceof Dimension2))
            return false;
        Dimension2 d = (Dimension2) o;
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
        return "Dimension2(" + width + ", " + height + ")";
    }
}
