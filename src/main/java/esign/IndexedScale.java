/*
 * Immutable pair of an int index and a double scale; the SampleParams constructor takes samples as
 * the index and spacing as the scale.
 */
package esign;

public final class IndexedScale {
    private int index;
    private double scale;

    public IndexedScale(int index, double scale) {
        this.index = index;
        this.scale = scale;
    }

    public IndexedScale(SampleParams sample) {
        this(sample.samples, sample.spacing);
    }

    public final int getIndex() {
        return index;
    }

    public final double getScale() {
        return scale;
    }
}
