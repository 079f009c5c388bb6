package esign;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The camera height and roll spinners of the photo editor; each change is one undoable step.
 */
final class AngleChangeListener implements ChangeListener {

    private final PhotoEditorPanel panel;

    AngleChangeListener(PhotoEditorPanel panel) {
        this.panel = panel;
    }

    public final void stateChanged(ChangeEvent e) {
        CameraParameters camera = panel.cameraParameters;
        panel.setEditing(true);
        if (e.getSource() == panel.heightSpinner) {
            float height = ((Number) panel.heightSpinner.getValue()).floatValue();
            panel.setPosition(0, height - camera.getPosition().y, 0);
        } else {
            camera.adjustRoll((float) Math.toRadians(((Number) panel.rollSpinner.getValue()).doubleValue()));
            // renders with the new roll at the applied position
            panel.setPosition(0, 0, 0);
        }
        panel.setEditing(false);
        camera.applyChanges();
        panel.showImage(panel.photoRenderer.getImage());
    }
}
