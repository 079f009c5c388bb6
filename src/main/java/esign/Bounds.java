package esign;

/**
 * Insets of a figure: the space its border takes on each side.
 */
public class Bounds
{
    public int top;
    public int left;
    public int bottom;
    public int right;

    public Bounds()
    {
    }

    /**
     * The same inset on all four sides.
     */
    public Bounds(int all)
    {
        top = left = bottom = right = all;
    }

    /**
     * Left plus right.
     */
    public int getWidth()
    {
        return left + right;
    }

    /**
     * Top plus bottom.
     */
    public int getHeight()
    {
        return top + bottom;
    }
}
