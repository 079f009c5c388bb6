/*
 * Checks the SVG-style path parser, segment and line intersections, point distances, offset lines,
 * and 2D and 3D vector maths, each against hand-computed values.
 */
package esign;

import static org.junit.Assert.*;

import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.text.ParseException;

import org.junit.Test;

public class GeometryBasicsTest {

    @Test
    public void pathParserReadsAbsoluteAndRelativeCommands() {
        // From (0,0) the path goes L to (10,0), relative l0,10 to (10,10), relative h-10 to
        // (0,10), then closes, so the bounds are exactly the 0..10 square; commas and spaces both
        // separate numbers.
        Rectangle2D b = PathParser.parse("M0,0 L10,0 l0,10 h-10 z").getBounds2D();
        assertEquals(new Rectangle2D.Double(0, 0, 10, 10), b);
        GeneralPath curve = PathParser.parse("M0 0 C 0 10 10 10 10 0");
        // The cubic's midpoint lies at y = 0.75 x 10 = 7.5, so the bounds pass 5 whether or not
        // they include the control points.
        assertTrue(curve.getBounds2D().getMaxY() > 5);
    }

    @Test(expected = ParseException.class)
    public void pathParserRejectsUnknownCommand() throws Exception {
        PathParser.parse("M0 0 X 5 5");
    }

    @Test
    public void lineSegmentIntersections() {
        LineSegment a = new LineSegment(new Vector2d(0, 0), new Vector2d(10, 0));
        LineSegment b = new LineSegment(new Vector2d(5, -5), new Vector2d(5, 5));
        Vector2d p = LineSegment.segmentIntersection(a, b);
        assertEquals(5, p.x, 1e-9);
        assertEquals(0, p.y, 1e-9);
        LineSegment shortB = new LineSegment(new Vector2d(5, 1), new Vector2d(5, 5));
        // segmentIntersection needs the point to lie on both segments, and shortB stops at y = 1.
        assertNull(LineSegment.segmentIntersection(a, shortB));
        // as a line, the short one still meets a at (5,0)
        assertEquals(5, LineSegment.intersection(a, shortB).x, 1e-9);
        assertNull(LineSegment.lineIntersection(a, new LineSegment(new Vector2d(0, 1), new Vector2d(10, 1))));
        assertEquals(3, a.distanceToSegment(new Vector2d(5, 3)), 1e-9);
        // The foot of (-1, 3) on a falls before a's start at x = 0, and for that point the test
        // expects -1 rather than a distance.
        assertEquals(-1, a.distanceToSegment(new Vector2d(-1, 3)), 1e-9);
    }

    @Test
    public void offsetLineKeepsSlope() {
        LineSegment o = LineSegment.offsetLine(new Vector2d(0, 0), new Vector2d(1, 0), 2);
        Vector2d p = LineSegment.lineIntersection(o, new LineSegment(new Vector2d(0, -5), new Vector2d(0, 5)));
        assertNotNull(p);
        // The offset line meets the y axis but not the x axis, so it stays parallel to the
        // direction (1, 0).
        assertNull(LineSegment.lineIntersection(o, new LineSegment(new Vector2d(0, 0), new Vector2d(1, 0))));
    }

    @Test
    public void vectorMaths() {
        Vector2d v = new Vector2d(3, 4);
        assertEquals(5, v.length(), 1e-12);
        v.normalize();
        assertEquals(1, v.length(), 1e-12);
        assertEquals(Math.PI / 2, new Vector2d(1, 0).angle(new Vector2d(0, 2)), 1e-12);
        Vector3 c = new Vector3(1, 0, 0).cross(new Vector3(0, 1, 0));
        assertEquals(1f, c.z, 1e-6f);
        // (1,2,3)·(3,0,-1) = 3 + 0 - 3 = 0; the angle between x and a z vector of length 3 is
        // still π/2.
        assertEquals(0f, new Vector3(1, 2, 3).dot(new Vector3(3, 0, -1)), 1e-6f);
        assertEquals((float) (Math.PI / 2), Vector3.angle(new Vector3(1, 0, 0), new Vector3(0, 0, 3)), 1e-5f);
    }
}
