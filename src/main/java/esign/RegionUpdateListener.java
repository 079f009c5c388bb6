package esign;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "Update floor regions": fits the floor region and the ground shapes to the floor size again,
 * lays every shape's pattern anew and renders.
 */
final class RegionUpdateListener implements ActionListener {

    private final PhotoEditorPanel panel;

    RegionUpdateListener(PhotoEditorPanel panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
        panel.applyGridSettings();
        panel.refreshAllNodes();
        panel.photoRenderer.clearFloor();
        panel.photoRenderer.refresh();
        panel.showImage(panel.photoRenderer.getImage());
    }
}
