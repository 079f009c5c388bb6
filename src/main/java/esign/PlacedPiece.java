package esign;

/**
 * A border piece waiting to be laid: its outline, the index of its reference edge (the edge from
 * point edge to the next point) and the start position of its laying.
 */
public final class PlacedPiece {
    public final Region outline;
    public final int edge;
    public final Vector2d offset;

    public PlacedPiece(Region outline, int edge, Vector2d offset) {
        this.outline = outline;
        this.edge = edge;
        this.offset = offset;
    }
}
