package esign;

import java.util.Vector;

/**
 * An outline computed from parameters. The parameters are numbered through the primary list,
 * then the secondary list; updateShape rebuilds the points (x values in points[0], y values in
 * points[1]) from them.
 */
public abstract class ParametricShape
{
    protected Vector primaryParams = new Vector();
    protected Vector secondaryParams = new Vector();
    protected int paramCount;
    protected double[][] points;

    /**
     * True if the last point joins the first.
     */
    protected abstract boolean isClosed();

    protected abstract void updateShape();

    /**
     * Puts a moved point back where the parameters place it.
     */
    public abstract void resetPoint(int index);

    protected final SampleParams getParam(int index)
    {
        if (index < primaryParams.size())
            return (SampleParams) primaryParams.elementAt(index);
        return (SampleParams) secondaryParams.elementAt(index - primaryParams.size());
    }
}
