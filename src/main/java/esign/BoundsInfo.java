package esign;

import java.awt.geom.Rectangle2D;

/**
 * The bounds on the floor plane (metres) a shape's state is drawn within.
 */
public final class BoundsInfo {

    private final Rectangle2D bounds;

    public BoundsInfo(Rectangle2D bounds) {
        this.bounds = (Rectangle2D) bounds.clone();
    }
}
