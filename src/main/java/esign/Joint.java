package esign;

/**
 * Where the bars of a laid piece end at its reference edge, handed on so that the next piece
 * continues them.
 */
public final class Joint {
    /**
     * Length of the last bar's part that still lies on the reference edge; the next piece starts
     * its first bar this far back.
     */
    public final double offset;

    public Joint(double offset) {
        this.offset = offset;
    }
}
