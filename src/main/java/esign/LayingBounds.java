package esign;

/**
 * An axis-parallel box of a laying: the x and y range it covers.
 */
public final class LayingBounds {
    public double minX, maxX, minY, maxY;

    public LayingBounds(double minX, double maxX, double minY, double maxY) {
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
    }
}
