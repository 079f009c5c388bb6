package esign;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Picks in the photo: while an acquire toggle is on, a click on the canvas sets the plane's
 * position to the floor point clicked; while the brightness toggle is on, it takes the floor
 * brightness from the photo there. The toggle then goes off.
 */
final class MouseInputHandler extends MouseAdapter {

    private final PhotoEditorPanel panel;

    MouseInputHandler(PhotoEditorPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        boolean x = panel.acquireXYPlaneButton != null && panel.acquireXYPlaneButton.isSelected();
        boolean z = panel.acquireYZPlaneButton != null && panel.acquireYZPlaneButton.isSelected();
        if (x || z) {
            panel.updateFromScreen(e.getX(), e.getY(), x, z);
            panel.acquireXYPlaneButton.setSelected(false);
            panel.acquireYZPlaneButton.setSelected(false);
            e.consume();
        } else if (panel.editorController.pickBrightnessButton.isSelected()) {
            panel.pickGridValue(e.getX(), e.getY());
            panel.editorController.pickBrightnessButton.setSelected(false);
            e.consume();
        }
    }
}
