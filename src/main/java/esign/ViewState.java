package esign;

import net.java.games.jogl.GLUtesselator;

/**
 * The drawn state of a view, its figure in the viewer: the outline of the view's shape. The
 * offscreen renderer applies its effects (view states) in the frame before the meshes; this base
 * draws nothing.
 */
public class ViewState extends LinkModel {

    public ViewState() {
    }

    /**
     * Draws this state with the renderer's GL, before the meshes of the frame.
     *
     * @param renderer The renderer; its GL is current.
     * @param tesselator The frame's tessellator, already hooked to the renderer's GL.
     */
    public void apply(OffscreenRenderer renderer, GLUtesselator tesselator) {
    }
}
