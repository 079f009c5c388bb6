package esign;

/**
 * One corner of a Polygon: a node of the circular doubly linked vertex ring. Coordinates are the
 * scaled ints of Region.
 *
 * The low three flag bits hold the kind Region's boolean operation gives the edge starting here:
 * 0 inside the other operand, 1 outside, 2 overlap running the same way, 3 overlap running the
 * opposite way, 4 detached, 5 unresolved. Bit 16 marks the first operand, bit 8 a visited vertex.
 */
public final class Vertex {
    private static final int VISITED = 8;
    private static final int FIRST_OPERAND = 16;

    public int x;
    public int y;
    public Vertex next;
    public Vertex prev;
    int flags;
    /** Segment of the incoming edge (prev to this) at a junction, null elsewhere. */
    Segment firstSegment;
    /** Segment of the outgoing edge (this to next) at a junction, null elsewhere. */
    Segment secondSegment;

    /**
     * A new vertex is a ring of its own.
     */
    public Vertex(int x, int y) {
        this.x = x;
        this.y = y;
        next = prev = this;
    }

    /**
     * Takes this vertex out of its ring and leaves it as a ring of its own.
     */
    public final void unlink() {
        prev.next = next;
        next.prev = prev;
        next = prev = this;
    }

    /**
     * Inserts this vertex into the ring of vertex, right after it.
     */
    public final void linkAfter(Vertex vertex) {
        prev = vertex;
        next = vertex.next;
        next.prev = this;
        vertex.next = this;
    }

    final void setFlagBits(int mask, int bits) {
        flags = flags & ~mask | (bits & mask);
    }

    /** True for vertices of the first operand of a boolean operation. */
    final boolean isFirst() {
        return (flags & FIRST_OPERAND) != 0;
    }

    final boolean isMarked() {
        return (flags & VISITED) != 0;
    }

    final void markVisited() {
        flags |= VISITED;
    }

    public final String describe() {
        return "Vertex(" + x + "," + y + "): flags=" + flags;
    }
}
