package esign;

import com.belretra.parquet.pattern.InstallableItem;
import com.belretra.x3d.Placement;
import com.belretra.x3d.X3DBrowser;

/**
 * Lays tiles (laying type 3) in straight rows and columns along the reference edge.
 */
public final class TileLayingItem extends PatternBase {

    /** Shift of every second row in halves of a tile: 0 none, 1 half a tile. */
    private final int rowOffset;
    private boolean finished;

    public TileLayingItem(X3DBrowser browser, int rowOffset, InstallableItem item) {
        super(browser, item);
        this.rowOffset = rowOffset;
    }

    /**
     * Swaps the rows that take the alternate kind when centered.
     */
    public final void markFinished() {
        finished = true;
    }

    /**
     * Every second row takes the alternate bar kind.
     */
    public final void setCentered(boolean centered) {
        this.centered = centered;
    }

    @Override
    public final Placement layout(ProgressListener listener) {
        patternName = "Fliesen";
        alignStart(null, true, new Double(xSteps[0]));
        rotate(-rotation);
        layRows(listener, false, rowOffset * xSteps[0] / 2.0, finished ? 1 : 0, 4);
        return createPlacement(rotation);
    }
}
