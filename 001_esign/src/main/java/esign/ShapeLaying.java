package esign;

import com.belretra.x3d.Placement;
import com.belretra.x3d.X3DBrowser;

/**
 * Lays a pattern that has no laying type of its own (no pattern index) with the item installed in
 * the floor (ParquetFloorBuilder.installItem): straight rows of that item along the reference
 * edge, crosswise when it is installed so.
 */
public final class ShapeLaying extends PatternBase {

    private final ParquetFloorBuilder context;

    public ShapeLaying(X3DBrowser browser, ParquetFloorBuilder context) {
        super(browser, null);
        this.context = context;
    }

    @Override
    public final Placement layout(ProgressListener listener) {
        ParquetFloorBuilder.InstalledItem installed = context.installedItem;
        boolean crosswise = false;
        if (installed != null) {
            patternName = installed.key;
            if (installed.length > 0.0 && installed.width > 0.0)
                initBars(installed.length, installed.width, installed.styles, installed.textures, installed.label, barColors[0]);
            crosswise = installed.crosswise;
        }
        alignStart(null, false, null);
        rotate(-rotation);
        layRows(listener, crosswise, 0.0, 0, 4);
        return createPlacement(rotation);
    }
}
