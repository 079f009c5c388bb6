package esign;

/**
 * A shape given by its control points (the "Rectangle" tool: four corners; the "Ellipse" tool,
 * DefaultCurve: three points). The path runs through the control points: the circle through three
 * of them, else straight from one to the next.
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

    /** corners of the path of a circle */
    private static final int CIRCLE_POINTS = 32;

    /**
     * @return the circle through three control points, the control points otherwise (and once a
     *         path was read, that path)
     */
    @Override
    public PointList getPath() {
        if (path != points || points.size() != 3) {
            return path;
        }
        ControlPoint a = points.getPoint(0);
        ControlPoint b = points.getPoint(1);
        ControlPoint c = points.getPoint(2);
        double d = 2.0 * (a.x * (b.y - c.y) + b.x * (c.y - a.y) + c.x * (a.y - b.y));
        if (d == 0) {
            return path;
        }
        double a2 = a.x * a.x + a.y * a.y;
        double b2 = b.x * b.x + b.y * b.y;
        double c2 = c.x * c.x + c.y * c.y;
        double cx = (a2 * (b.y - c.y) + b2 * (c.y - a.y) + c2 * (a.y - b.y)) / d;
        double cy = (a2 * (c.x - b.x) + b2 * (a.x - c.x) + c2 * (b.x - a.x)) / d;
        double r = Math.sqrt((a.x - cx) * (a.x - cx) + (a.y - cy) * (a.y - cy));
        double start = Math.atan2(a.y - cy, a.x - cx);
        PointList circle = new PointList();
        for (int i = 0; i < CIRCLE_POINTS; i++) {
            double angle = start + 2 * Math.PI * i / CIRCLE_POINTS;
            circle.addPoint((int) Math.round(cx + r * Math.cos(angle)), (int) Math.round(cy + r * Math.sin(angle)));
        }
        return circle;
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
