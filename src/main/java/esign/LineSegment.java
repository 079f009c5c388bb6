/*
 * Represents a straight line through two points with a cached slope, and answers distance and
 * intersection queries. Every static intersection method rests on lineIntersection, which returns
 * the parameter along the second line in x and along the first line in y. The other methods then
 * filter those parameters to treat the lines as segments or rays, and rebuild the point on the
 * first line.
 */
package esign;

final class LineSegment
{
    private double m;
    public Vector2d p1;
    public Vector2d p2;

    /**
     * Places the second point one unit to the right along the slope, or 10 units straight up for
     * the vertical marker slope.
     */
    private LineSegment(double m, Vector2d p) {
        this.m = m;
        p1 = p;
        if (m == 1.0000000200408773E21) {
            p2 = new Vector2d(p1.x, p1.y + 10.0);
        }
        else {
            p2 = new Vector2d(p1.x + 1.0, p1.y + m);
        }
    }
    
    public LineSegment(Vector2d _p1, Vector2d _p2) {
        p1 = _p1;
        p2 = _p2;
        // vertical and near-vertical lines get this marker slope
        m = 1.0000000200408773E21;
        if (p1.x != p2.x) {
            m = (p2.y - p1.y) / (p2.x - p1.x);
        }
        if (Math.abs(m) > 100000.0) {
            m = 1.0000000200408773E21;
        }
    }
    
    public final String toString() {
        return new String("m: " + m + "    p1: " + p1 + "     p2: " + p2);
    }
    
    public final double distanceTo(final Vector2d s) {
        final double d = ptLineDistSq(p1.x, p1.y, p2.x, p2.y, s.x, s.y);
        return Math.sqrt(d);
    }
    
    /**
     * Returns -1 for a zero-length segment or when the projection of s falls before p1 (t < 0);
     * otherwise returns the perpendicular distance to the whole line. Example: p1 (0,0), p2 (4,0),
     * s (2,3) gives t 0.5 and distance 3.
     */
    public final double distanceToSegment(final Vector2d s) {
        final double dfx = p2.x - p1.x;
        final double dfy = p2.y - p1.y;
        final double l2;
        if ((l2 = dfx * dfx + dfy * dfy) == 0.0) {
            return -1.0;
        }
        final double t;
        if ((t = -((p1.x - s.x) * dfx + (p1.y - s.y) * dfy) / l2) < 0.0) {
            return -1.0;
        }
        final double d = ptLineDistSq(p1.x, p1.y, p2.x, p2.y, s.x, s.y);
        // Rounding can make the squared distance slightly negative for points on the line.
        if (d < 0.0) {
            return 0.0;
        }
        return Math.sqrt(d);
    }
    
    /**
     * Squared distance from (x3, y3) to the infinite line through the first two points: the
     * squared length of the offset minus its squared projection onto the direction.
     */
    private static double ptLineDistSq(double x1, double y1, double x2, double y2, double x3, double y3) {
        double d = (x2-x1)*(x2-x1)+(y2-y1)*(y2-y1);
        double n = (x3-x1)*(x2-x1)+(y3-y1)*(y2-y1);
        return (x3-x1)*(x3-x1)+(y3-y1)*(y3-y1)-n*n/d;
    }

    public static Vector2d intersection(final LineSegment l1, final LineSegment l2) {
        final double x1 = l1.p2.x - l1.p1.x;
        final double y1 = l1.p2.y - l1.p1.y;
        final Vector2d parameters;
        if ((parameters = lineIntersection(l1, l2)) == null) {
            return null;
        }
        return new Vector2d(l1.p1.x + parameters.y * x1, l1.p1.y + parameters.y * y1);
    }

    public static Vector2d rayIntersection(final LineSegment l1, final LineSegment l2) {
        final double x1 = l1.p2.x - l1.p1.x;
        final double y1 = l1.p2.y - l1.p1.y;
        final Vector2d parameters;
        // Requires the first line's parameter within [0, 1] and the second line's parameter to be
        // non-negative.
        if ((parameters = lineIntersection(l1, l2)) == null || parameters.x < 0.0 || parameters.y < 0.0 || parameters.y > 1.0) {
            return null;
        }
        return new Vector2d(l1.p1.x + parameters.y * x1, l1.p1.y + parameters.y * y1);
    }

    public static double intersectionParameter(final LineSegment l1, final LineSegment l2) {
        final Vector2d parameters;
        if ((parameters = lineIntersection(l1, l2)) == null || parameters.x < 0.0 || parameters.y < 0.0 || parameters.y > 1.0) {
            return -1.0;
        }
        return parameters.x;
    }
    
    public static Vector2d segmentIntersection(final LineSegment l1, final LineSegment l2) {
        final double x1 = l1.p2.x - l1.p1.x;
        final double y1 = l1.p2.y - l1.p1.y;
        final Vector2d parameters;
        if ((parameters = lineIntersection(l1, l2)) == null || parameters.x < 0.0 || parameters.x > 1.0 || parameters.y < 0.0 || parameters.y > 1.0) {
            return null;
        }
        return new Vector2d(l1.p1.x + parameters.y * x1, l1.p1.y + parameters.y * y1);
    }
    
    /**
     * Solves p1 + t·d1 = q1 + s·d2 by Cramer's rule and returns (s, t), or null when the
     * determinant is zero, as for parallel lines. Example: l1 (0,0)→(2,0) and l2 (1,-1)→(1,3) give
     * (0.25, 0.5), the point (1,0).
     */
    public static Vector2d lineIntersection(final LineSegment l1, final LineSegment l2) {
        final double x1 = l1.p2.x - l1.p1.x;
        final double y1 = l1.p2.y - l1.p1.y;
        final double x2 = l2.p2.x - l2.p1.x;
        final double y2 = l2.p2.y - l2.p1.y;
        final double dx = l1.p1.x - l2.p1.x;
        final double dy = l1.p1.y - l2.p1.y;
        final double d;
        if ((d = y2 * x1 - x2 * y1) == 0.0) {
            return null;
        }
        return new Vector2d((-y1 * dx + x1 * dy) / d, (-y2 * dx + x2 * dy) / d);
    }
    
    /**
     * Builds the line parallel to p1→p2, shifted by offset along the unit perpendicular. Example:
     * p1 (0,0), p2 (10,0), offset 2 gives the line through (0,-2) with slope 0.
     */
    public static LineSegment offsetLine(Vector2d p1, Vector2d p2, double offset) {
        double length = Math.sqrt(Math.pow((p2.x - p1.x), 2) + Math.pow((p2.y - p1.y), 2));
        double dx = -(p2.x-p1.x)/length;
        double dy = -(-(p2.y-p1.y)/length);
        Vector2d p = new Vector2d(p1.x + offset*dy,p1.y + offset*dx);
        double m = 1.0000000200408773E21;
        if (p1.x != p2.x) {
            m = (p2.y - p1.y) / (p2.x - p1.x);
        }
        if (Math.abs(m) > 100000.0) {
            m = 1.0000000200408773E21;
        }
        return new LineSegment(m,p);
    }
}
