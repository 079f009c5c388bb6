package esign;

import java.util.Hashtable;

import javax.swing.undo.StateEditable;

/**
 * The camera of the photo editor (its position and orientation texts) for undoing camera edits.
 */
final class ViewUndoEdit implements StateEditable {

    private final PhotoEditorPanel panel;

    ViewUndoEdit(PhotoEditorPanel panel) {
        this.panel = panel;
    }

    public final void storeState(Hashtable state) {
        state.put("position", panel.editorController.positionField.getText());
        state.put("orientation", panel.editorController.orientationField.getText());
    }

    /**
     * Sets the texts back and applies the camera they describe.
     */
    public final void restoreState(Hashtable state) {
        Object position = state.get("position");
        Object orientation = state.get("orientation");
        if (position != null) {
            panel.editorController.positionField.setText((String) position);
        }
        if (orientation != null) {
            panel.editorController.orientationField.setText((String) orientation);
        }
        panel.applyCameraSettings();
        panel.photoRenderer.refresh();
        panel.refreshAllNodes();
        panel.showImage(panel.photoRenderer.getImage());
    }
}
