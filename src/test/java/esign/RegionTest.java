/*
 * Tests boolean operations on Region, a ring of polygon parts linked through next, each with an
 * outer contour followed by hole contours. The helpers walk the ring from a part back to itself,
 * adding outer areas and subtracting hole areas found with the shoelace formula. Results are
 * checked by area, part count and contour size. As the expected areas show, booleanOp code 0 gives
 * the union, 1 the intersection, 2 the difference and 3 the exclusive or. contains takes
 * coordinates converted by toScaled.
 */
package esign;

import static org.junit.Assert.*;

import org.junit.Test;

public class RegionTest {

    /**
     * Areas are compared to 1e-9, so axis-aligned results must keep their exact corner
     * coordinates.
     */
    private static final double EPS = 1e-9;

    /**
     * Shoelace formula; abs makes the result independent of winding. For the 4x2 rectangle
     * (0,0),(4,0),(4,2),(0,2) the terms are 0, 8, 8 and 0, and 16 / 2 = 8.
     */
    private static double contourArea(double[][] points) {
        double sum = 0;
        for (int i = 0; i < points.length; i++) {
            double[] p = points[i], q = points[(i + 1) % points.length];
            sum += p[0] * q[1] - q[0] * p[1];
        }
        return Math.abs(sum) / 2;
    }

    /** Outer contours minus holes, over every region of the ring. */
    private static double area(Region region) {
        double total = 0;
        Region part = region;
        // A do-while, so a ring of one part whose next is itself is still counted once. The ring
        // must be closed and the argument non-null.
        do {
            double[][][] contours = part.toPointArrays();
            total += contourArea(contours[0]);
            for (int i = 1; i < contours.length; i++)
                total -= contourArea(contours[i]);
            part = part.next;
        } while (part != region);
        return total;
    }

    private static int regionCount(Region region) {
        int n = 0;
        Region part = region;
        do {
            n++;
            part = part.next;
        } while (part != region);
        return n;
    }

    @Test
    public void booleanOperationsOfOverlappingRectangles() {
        // 4x2 and 4x2 overlapping in a 2x1 corner
        Region a = Region.fromRect(0, 0, 4, 2);
        Region b = Region.fromRect(2, 1, 4, 2);

        // 8 + 8 − 2 = 14, in one part whose outline has 8 corners.
        Region union = Region.booleanOp(a, b, 0);
        assertEquals(14, area(union), EPS);
        assertEquals(1, regionCount(union));
        assertEquals(8, union.toPointArrays()[0].length);

        // The overlap runs from (2, 1) to (4, 2); (3, 1.5) is its centre.
        Region intersection = Region.booleanOp(a, b, 1);
        assertEquals(2, area(intersection), EPS);
        assertTrue(intersection.contains(Region.toScaled(3), Region.toScaled(1.5)));

        // 8 − 2 = 6. The overlap's centre is out, and (1, 1.5) in the rest of a stays in.
        Region difference = Region.booleanOp(a, b, 2);
        assertEquals(6, area(difference), EPS);
        assertFalse(difference.contains(Region.toScaled(3), Region.toScaled(1.5)));
        assertTrue(difference.contains(Region.toScaled(1), Region.toScaled(1.5)));

        // 14 − 2 = 12, as two L-shaped parts that meet only at the overlap's corners (2, 2) and
        // (4, 1).
        Region xor = Region.booleanOp(a, b, 3);
        assertEquals(12, area(xor), EPS);
        assertEquals(2, regionCount(xor));
        assertEquals(2, xor.getPolygons().length);

        // operands are left as they were
        assertEquals(8, area(a), EPS);
        assertEquals(8, area(b), EPS);
    }

    @Test
    public void differenceOfInnerRectangleLeavesHole() {
        // 100 − 20 = 80, kept as one part with a hole contour instead of being split.
        Region frame = Region.booleanOp(Region.fromRect(0, 0, 10, 10), Region.fromRect(2, 3, 4, 5), 2);
        assertEquals(1, regionCount(frame));
        double[][][] contours = frame.toPointArrays();
        assertEquals(2, contours.length);
        assertEquals(4, contours[0].length);
        assertEquals(4, contours[1].length);
        assertEquals(100, contourArea(contours[0]), EPS);
        assertEquals(20, contourArea(contours[1]), EPS);
        for (int i = 0; i < 4; i++) {
            double x = contours[1][i][0], y = contours[1][i][1];
            // The hole's corners are exactly those of the cut rectangle, from (2, 3) to (6, 8).
            assertTrue((x == 2 || x == 6) && (y == 3 || y == 8));
        }
        assertFalse(frame.contains(Region.toScaled(4), Region.toScaled(5)));
        assertTrue(frame.contains(Region.toScaled(1), Region.toScaled(5)));
        assertEquals(80, area(frame), EPS);
    }

    @Test
    public void operandWithHoleCutByRectangle() {
        Region frame = Region.fromRings(new double[][][] {
                { { 0, 0 }, { 10, 0 }, { 10, 10 }, { 0, 10 } },
                { { 3, 3 }, { 7, 3 }, { 7, 7 }, { 3, 7 } } });
        // a bar across the frame and its hole
        Region bar = Region.fromRect(-1, 4, 12, 2);
        // 100 − 16 for the 4x4 hole.
        assertEquals(84, area(frame), EPS);
        // The bar covers y 4..6, so the common area is two strips, x 0..3 and 7..10, each 2 high:
        // 6 + 6 = 12.
        assertEquals(12, area(Region.booleanOp(frame, bar, 1)), EPS);
        // the bar closes the middle of the hole, two holes are left
        Region union = Region.booleanOp(frame, bar, 0);
        // 84 + 24 − 12 = 96. There are three contours: the outer one, with the bar's ends sticking
        // out at x -1 and 11, and the two hole pieces.
        assertEquals(96, area(union), EPS);
        assertEquals(1, regionCount(union));
        assertEquals(3, union.toPointArrays().length);
        Region rest = Region.booleanOp(frame, bar, 2);
        // 84 − 12 = 72, split into the parts below and above the bar.
        assertEquals(72, area(rest), EPS);
        assertEquals(2, regionCount(rest));
        // a hole in the outline's corner: at that corner, two edges of the operand run each way
        Region notched = Region.fromRings(new double[][][] {
                { { 0, 0 }, { 4, 0 }, { 4, 4 }, { 0, 4 } },
                { { 0, 0 }, { 0, 1 }, { 1, 1 }, { 1, 0 } } });
        // 16 − 1 = 15 for the notched square. The 1x3 rectangle loses the 0.5 x 1 piece inside the
        // notch: 3 − 0.5 = 2.5.
        assertEquals(2.5, area(Region.booleanOp(notched, Region.fromRect(0.5, 0, 1, 3), 1)), EPS);
    }

    @Test
    public void rectanglesSharingAnEdgeMerge() {
        // Sharing the edge x = 2, the merged outline keeps only its 4 outer corners, and the area
        // is 2 + 3 = 5.
        Region union = Region.booleanOp(Region.fromRect(0, 0, 2, 1), Region.fromRect(2, 0, 3, 1), 0);
        assertEquals(1, regionCount(union));
        assertEquals(4, union.toPointArrays()[0].length);
        assertEquals(5, area(union), EPS);
        // touching only along the edge: no common area; overlapping along both long edges: cut
        assertNull(Region.booleanOp(Region.fromRect(0, 0, 2, 1), Region.fromRect(2, 0, 3, 1), 1));
        // Overlap x 1..2, so the difference is 2 − 1 = 1.
        assertEquals(1, area(Region.booleanOp(Region.fromRect(0, 0, 2, 1), Region.fromRect(1, 0, 3, 1), 2)), EPS);
        // a missing operand
        assertEquals(2, area(Region.booleanOp(Region.fromRect(0, 0, 2, 1), null, 2)), EPS);
        assertNull(Region.booleanOp(Region.fromRect(0, 0, 2, 1), null, 1));
    }

    /** A 0.5 x 0.1 bar at (x, y), turned by angle about the origin as a laying turns its bars. */
    private static Region bar(double x, double y, double angle) {
        // Rotates each corner with x' = x cos − y sin and y' = x sin + y cos. px holds the old x
        // because ring[i][0] is overwritten before the y line uses it.
        double[][] ring = { { x, y }, { x + 0.5, y }, { x + 0.5, y + 0.1 }, { x, y + 0.1 } };
        double c = Math.cos(angle), s = Math.sin(angle);
        for (int i = 0; i < 4; i++) {
            double px = ring[i][0];
            ring[i][0] = px * c - ring[i][1] * s;
            ring[i][1] = px * s + ring[i][1] * c;
        }
        return Region.fromRing(ring);
    }

    @Test
    public void turnedBarsTouchingAlongAnEdge() {
        // the second row's bar is laid 0.2 along
        Region a = bar(0, 0, Math.toRadians(25)), b = bar(0.2, 0.1, Math.toRadians(25));
        Region common = Region.booleanOp(a, b, 1);
        assertTrue(common == null || area(common) < 1e-4);
        assertEquals(area(a) + area(b), area(Region.booleanOp(a, b, 0)), 1e-4);
    }

    @Test
    public void selfCrossingContour() {
        // Edge (0,0)-(4,4) crosses edge (4,0)-(0,2) at (4/3, 4/3).
        Region bowTie = Region.fromRing(new double[][] { { 0, 0 }, { 4, 4 }, { 4, 0 }, { 0, 2 } });
        assertTrue(bowTie.hasSelfCrossing());
        assertFalse(Region.fromRect(0, 0, 4, 4).hasSelfCrossing());
    }
}
