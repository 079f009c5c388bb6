package esign;

import com.belretra.parquet.pattern.InstallableItem;
import com.belretra.x3d.X3DBrowser;

import java.util.Vector;

/**
 * Base of the bar layings (bar bonds, English bond): a PatternBase that also keeps the pieces of
 * every layout run and can be laid along the floor's axis.
 */
public abstract class LayingItem extends PatternBase {

    /** The pieces of every layout run of this item (bars holds those of the last run). */
    public Vector allBars = new Vector();
    /** Rows start shifted by half a gap (groups, row cycles); not switched on in this code. */
    protected boolean offsetStart;
    /** Two layers: the rows skipped before the bounds count double; not switched on in this code. */
    protected boolean doubleLayer;

    public LayingItem(X3DBrowser browser, InstallableItem item) {
        super(browser, item);
    }

    /**
     * Lays along the floor's laying axis from its origin (3D floor coordinates, x and z used)
     * instead of along the reference edge.
     */
    public void setVectors(Vector3 axis, Vector3 origin) {
        this.axis = axis;
        this.axisOrigin = origin;
    }

    @Override
    protected void addBars(double[] poly, boolean rotated, int visInfo, int idx, int edgeIdx, double offsetX, double offsetY) {
        int before = bars.size();
        super.addBars(poly, rotated, visInfo, idx, edgeIdx, offsetX, offsetY);
        for (int i = before; i < bars.size(); i++)
            allBars.addElement(bars.elementAt(i));
    }
}
