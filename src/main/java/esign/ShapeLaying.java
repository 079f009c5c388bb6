package esign;

import com.belretra.parquet.pattern.InstallableItem;
import com.belretra.parquet.pattern.Pattern;
import com.belretra.parquet.pattern.PatternDefinition;
import com.belretra.parquet.pattern.PatternElement;
import com.belretra.x3d.Placement;
import com.belretra.x3d.X3DBrowser;

/**
 * Lays a pattern that has no laying type of its own (no pattern index) as its definition draws
 * it in the preview (PatternFactory.resolve): each element's piece, resolved for the pattern's
 * first item, repeated by the element's two repeat vectors from the start point over the region
 * and clipped to it. The pattern's x axis runs along the reference edge, its y axis (up in the
 * preview) to the right of it, so that the plan, whose y axis points down, shows the pattern as the
 * preview draws it.
 */
public final class ShapeLaying extends PatternBase {

    private final ParquetFloorBuilder context;
    private PatternDefinition definition;

    public ShapeLaying(X3DBrowser browser, ParquetFloorBuilder context) {
        super(browser, null);
        this.context = context;
    }

    /**
     * The pattern to lay: its definition, and its first item, which the sizes of the other slots
     * follow from.
     */
    public final void setPattern(Pattern pattern) {
        definition = pattern.getDefinition();
        item = pattern.getItem(0);
    }

    @Override
    public final Placement layout(ProgressListener listener) {
        ParquetFloorBuilder.InstalledItem installed = context.installedItem;
        if (installed != null)
            patternName = installed.key;
        alignStart(null, false, null);
        rotate(-rotation);
        int n = definition.getElementCount();
        PatternElement[] elements = new PatternElement[n];
        InstallableItem[] items = PatternFactory.resolve(definition, item, elements, new MessageLog());
        if (items == null) {
            context.succeeded = false;
            return createPlacement(rotation);
        }
        int[] slots = definition.computeDrawOrder(false);
        if (listener != null)
            listener.updateStatus("", n);
        for (int i = 0; i < n; i++) {
            layElement(elements[i], items[slots[i]]);
            if (listener != null)
                listener.advance(1);
        }
        if (listener != null)
            listener.done();
        return createPlacement(rotation);
    }

    /**
     * Places the element's piece, cut from the item of its slot, at every repeat of it that
     * reaches the bounds.
     */
    private void layElement(PatternElement element, InstallableItem slot) {
        double[] points = element.getPathPoints(slot.getWidth(), slot.getLength(), slot.getThickness())[0];
        int count = points.length / 2;
        double x0 = origin.x + element.getStartPoint().x;
        double y0 = origin.y - element.getStartPoint().y;
        double minX = 0.0;
        double maxX = 0.0;
        double minY = 0.0;
        double maxY = 0.0;
        for (int j = 0; j < count; j++) {
            minX = Math.min(minX, points[2 * j]);
            maxX = Math.max(maxX, points[2 * j]);
            minY = Math.min(minY, -points[2 * j + 1]);
            maxY = Math.max(maxY, -points[2 * j + 1]);
        }
        // the repeats a * (ax, ay) + b * (bx, by) whose piece reaches the bounds
        double ax = element.getEndPoint().x;
        double ay = -element.getEndPoint().y;
        double bx = element.getControlPoint().x;
        double by = -element.getControlPoint().y;
        double det = ax * by - ay * bx;
        int aMin = 0;
        int aMax = 0;
        int bMin = 0;
        int bMax = 0;
        if (Math.abs(det) > 1.0E-12) {
            double[] cx = { bounds.minX - maxX - x0, bounds.maxX - minX - x0 };
            double[] cy = { bounds.minY - maxY - y0, bounds.maxY - minY - y0 };
            aMin = Integer.MAX_VALUE;
            aMax = Integer.MIN_VALUE;
            bMin = Integer.MAX_VALUE;
            bMax = Integer.MIN_VALUE;
            for (int c = 0; c < 4; c++) {
                double a = (cx[c % 2] * by - cy[c / 2] * bx) / det;
                double b = (ax * cy[c / 2] - ay * cx[c % 2]) / det;
                aMin = Math.min(aMin, (int) Math.floor(a));
                aMax = Math.max(aMax, (int) Math.ceil(a));
                bMin = Math.min(bMin, (int) Math.floor(b));
                bMax = Math.max(bMax, (int) Math.ceil(b));
            }
        }
        boolean rotated = Math.abs(Math.sin(element.getRotation())) > Math.sqrt(0.5);
        double[][] ring = new double[count][2];
        for (int a = aMin; a <= aMax; a++) {
            for (int b = bMin; b <= bMax; b++) {
                double x = x0 + a * ax + b * bx;
                double y = y0 + a * ay + b * by;
                for (int j = 0; j < count; j++) {
                    ring[j][0] = snap(x + points[2 * j]);
                    ring[j][1] = snap(y - points[2 * j + 1]);
                }
                int before = bars.size();
                BarRemainder placed = addPiece(ring, rotated, 0, 4, x, y);
                for (int k = before; k < bars.size(); k++) {
                    ((BarInfo) bars.elementAt(k)).positive = placed.barsAdded == 0;
                    ((BarInfo) bars.elementAt(k)).item = slot;
                }
            }
        }
    }
}
