package esign;

/**
 * One end of an edge at a point where several vertices meet. The segments of all vertices at one
 * point form a circular list; Region sorts it by the angle of (dx, dy), counterclockwise along
 * next.
 */
final class Segment {
    /** Stands for the edge vertex.prev to vertex instead of vertex to vertex.next. */
    private static final int REVERSED = 1;
    private static final int INSIDE = 2;
    private static final int FIRST_OPERAND = 4;

    Vertex vertex;
    Segment next;
    Segment prev;
    int flags;
    /** Direction of the edge leaving the point. */
    int dx;
    int dy;
    /** Start vertex of the other operand's edge lying on this one. */
    Vertex partner;

    Segment() {
    }

    /** true for the segment of the vertex's incoming edge (its firstSegment). */
    final void setFirst(boolean first) {
        if (first)
            flags |= REVERSED;
        else
            flags &= ~REVERSED;
    }

    final void setInside(boolean inside) {
        if (inside)
            flags |= INSIDE;
        else
            flags &= ~INSIDE;
    }

    final boolean isReversed() {
        return (flags & REVERSED) != 0;
    }

    /** True for a segment of the first operand (copied from its vertex by Region). */
    final boolean isFirst() {
        return (flags & FIRST_OPERAND) != 0;
    }

    /**
     * Orders by the angle of (dx, dy) from the positive x axis, counterclockwise, in [0, 2pi).
     * In the same direction the first operand's segments come first, so those of one operand lie
     * next to each other; segments of one operand in the same direction compare equal.
     */
    static int compareSegments(Segment segment1, Segment segment2) {
        int half1 = upperHalf(segment1) ? 0 : 1;
        int half2 = upperHalf(segment2) ? 0 : 1;
        if (half1 != half2)
            return half1 - half2;
        long cross = (long) segment1.dx * segment2.dy - (long) segment1.dy * segment2.dx;
        return cross > 0 ? -1 : cross < 0 ? 1 : segment2.isFirst() == segment1.isFirst() ? 0 : segment1.isFirst() ? -1 : 1;
    }

    private static boolean upperHalf(Segment segment) {
        return segment.dy > 0 || segment.dy == 0 && segment.dx > 0;
    }
}
