package esign;

import java.util.Vector;

/**
 * One edge of a boolean operation's operands, its ends ordered by x, then y.
 */
final class Anchor {
    Vertex leftVertex;
    Vertex rightVertex;
    /** The ring runs from leftVertex to rightVertex. */
    boolean ascending;
    /** Next edge in the sweep's circular list of active edges. */
    Anchor nextAnchor;
    /** Vertices where other edges meet this edge, inserted into the ring when the edge ends. */
    Vector splitVertices;

    Anchor() {
    }
}
