package esign;

import com.belretra.x3d.Placement;

/**
 * The 3D placement of one laid border piece and the joint handed to the next piece.
 */
final class LayingResult {
    public final Placement placement;
    public final Joint joint;

    public LayingResult(Placement placement, Joint joint) {
        this.placement = placement;
        this.joint = joint;
    }
}
