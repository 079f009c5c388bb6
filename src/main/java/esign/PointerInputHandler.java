/*
 * Updates the canvas tool tip on each mouse move with the x and z of the floor point under the
 * pointer, found through the panel's photo renderer.
 */
package esign;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JComponent;

/**
 * Shows the floor point under the pointer (metres) as the canvas's tool tip.
 */
public final class PointerInputHandler extends MouseMotionAdapter {

    private final PhotoEditorPanel panel;

    PointerInputHandler(PhotoEditorPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void mouseMoved(MouseEvent e) {
        // Without a photo the point stays null, and a null tool tip text turns the tip off rather
        // than leaving old coordinates.
        Vector3 point = panel.photoRenderer.getPhoto() == null ? null
                : panel.photoRenderer.getFloorPlane().unproject(e.getX(), e.getY(), CoordinateSystem.createDefault());
        ((JComponent) e.getComponent()).setToolTipText(point == null ? null
                : String.format("x %.2f  z %.2f", new Object[] { new Double(point.x), new Double(point.z) }));
    }
}
