package esign;

/**
 * A shape that can be shown twisted: transform(factor) turns its outline about the outline's
 * centre by the factor, taken as an angle in radians.
 */
public abstract class TransformableShape
{
    /**
     * The factor of the last transform.
     */
    protected double currentFactor;

    /**
     * The turned corners of the last transformCorners: x values in [0], y values in [1].
     */
    protected double[][] corners;

    public abstract void transform(double factor);

    /**
     * Turns the corners (x values in corners[0], y values in corners[1]) and keeps them as this
     * shape's outline.
     */
    protected void transformCorners(double[][] corners, double factor)
    {
        currentFactor = factor;
        turn(corners, factor);
        this.corners = corners;
    }

    /**
     * Turns the coordinate arrays (x values in xy[0], y values in xy[1]) in place.
     */
    protected void transformArrays(double[][] xy, double factor)
    {
        currentFactor = factor;
        turn(xy, factor);
    }

    private static void turn(double[][] xy, double angle)
    {
        int n = Math.min(xy[0].length, xy[1].length);
        if (n == 0)
            return;
        double cx = 0;
        double cy = 0;
        for (int i = 0; i < n; i++)
        {
            cx += xy[0][i];
            cy += xy[1][i];
        }
        cx /= n;
        cy /= n;
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        for (int i = 0; i < n; i++)
        {
            double dx = xy[0][i] - cx;
            double dy = xy[1][i] - cy;
            xy[0][i] = cx + dx * cos - dy * sin;
            xy[1][i] = cy + dx * sin + dy * cos;
        }
    }
}
