package esign;

import java.util.Vector;

/**
 * Totals of laid border pieces (ParquetFloorBuilder.borderRegion), taken from each laid item by
 * addItem.
 */
public final class LayingState {
    /** Number of pieces laid. */
    public int progress;
    /** Number of whole (uncut) bars among them. */
    public int rounds;
    /** Joint offset of the last item added. */
    public double phase;
    /** Summed length of the pieces along their bars. */
    public double totalLength;
    /**
     * Number of pieces of bar kind 0, 1 and 2, and at [3] of cut pieces; null until an item is
     * added.
     */
    public double[] offsets;
    /** Laid area, split as offsets. */
    public double[] extents;

    public LayingState() {
    }

    public final void addItem(PatternBase item) {
        if (offsets == null || extents == null) {
            offsets = new double[4];
            extents = new double[4];
        }
        Vector bars = item.bars;
        for (int i = 0; i < bars.size(); i++) {
            BarInfo bar = (BarInfo) bars.elementAt(i);
            double area = getArea(bar);
            int kind = (bar.category >= 0 && bar.category < BarInfo.CATEGORIES) ? bar.category : 0;
            offsets[kind] += 1.0;
            extents[kind] += area;
            if (bar.positive) {
                rounds++;
            } else {
                offsets[3] += 1.0;
                extents[3] += area;
            }
            totalLength += bar.getLength();
            progress++;
        }
        Joint joint = item.getJoint();
        phase = (joint != null) ? joint.offset : 0.0;
    }

    /**
     * Sum of the areas of the bar's parts.
     */
    private static double getArea(BarInfo bar) {
        if (bar.outline == null || bar.parts == null)
            return 0.0;
        double area = 0.0;
        int start = 0;
        for (int p = 0; p < bar.parts.length; p++) {
            int n = bar.parts[p];
            double sum = 0.0;
            for (int j = 0; j < n; j++) {
                int k = start + (j + 1) % n;
                sum += bar.outline[0][start + j] * bar.outline[1][k] - bar.outline[0][k] * bar.outline[1][start + j];
            }
            area += Math.abs(sum) / 2.0;
            start += n;
        }
        return area;
    }
}
