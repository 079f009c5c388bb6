package esign;

/**
 * A shape given by its control points (the "Rectangle" tool: four corners). The control points
 * are the shape's path.
 */
public class CurveBase extends DiagramShape {

    protected PointList points;

    public CurveBase() {
        this(new PointList());
        points.addPoint(0, 0);
        points.addPoint(80, 0);
        points.addPoint(80, 50);
        points.addPoint(0, 50);
    }

    public CurveBase(PointList points) {
        this.points = points;
        this.path = points;
    }

    /**
     * Takes the path that was read as the control points; called once a shape has been read.
     */
    public final void finish() {
        if (path != null) {
            points = path;
        } else {
            path = points;
        }
    }
}
