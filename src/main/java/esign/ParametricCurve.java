package esign;

/**
 * A curve evaluated point by point: the current point (x, y) is the point at the last parameter
 * given, from 0 (start) to 1 (end).
 */
public abstract class ParametricCurve
{
    public double x;
    public double y;

    /**
     * Sets the current point to the point at the parameter on the elliptic arc inside the box at
     * (positionX, positionY) of size extentX by extentY, running from startAngle to endAngle
     * (radians; 0 points along +x, angles turn towards +y).
     */
    protected final void apply(double positionX, double positionY, double extentX, double extentY,
            double startAngle, double endAngle, double parameter)
    {
        double angle = startAngle + (endAngle - startAngle) * parameter;
        x = positionX + extentX / 2 * (1 + Math.cos(angle));
        y = positionY + extentY / 2 * (1 + Math.sin(angle));
    }
}
