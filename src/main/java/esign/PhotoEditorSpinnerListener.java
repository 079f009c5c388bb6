/*
 * One change listener serves the photo editor panel's grid, plane-position, laying-angle and zoom
 * spinners. It tells them apart by event source and pushes the matching values to the panel's
 * PhotoRenderer, then queues a render. A zoom change instead reloads and shows the photo and
 * returns without queueing.
 */
package esign;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The grid, plane position, laying angle and zoom spinners of the photo editor.
 */
final class PhotoEditorSpinnerListener implements ChangeListener {

    private final PhotoEditorPanel panel;
    /** The laying angle (degrees) the camera has been turned by. */
    private double installAngle;

    PhotoEditorSpinnerListener(PhotoEditorPanel panel) {
        this.panel = panel;
    }

    public final void stateChanged(ChangeEvent e) {
        Object source = e.getSource();
        PhotoRenderer renderer = panel.photoRenderer;
        if (source == panel.gridSpacingXSpinner || source == panel.gridOffsetXSpinner) {
            // Axis 0 is x, 1 y, 2 z; spacing and offset of the axis are both read again, whichever
            // of the two changed.
            renderer.setGrid(0, value(panel.gridSpacingXSpinner), value(panel.gridOffsetXSpinner));
        } else if (source == panel.gridSpacingYSpinner || source == panel.gridOffsetYSpinner) {
            renderer.setGrid(1, value(panel.gridSpacingYSpinner), value(panel.gridOffsetYSpinner));
        } else if (source == panel.gridSpacingZSpinner || source == panel.gridOffsetZSpinner) {
            renderer.setGrid(2, value(panel.gridSpacingZSpinner), value(panel.gridOffsetZSpinner));
        } else if (source == panel.xPositionSpinner || source == panel.zPositionSpinner) {
            renderer.setPlanePositions(value(panel.xPositionSpinner), value(panel.zPositionSpinner));
        } else if (source == panel.installAngleSpinner) {
            // the camera turns by the change of the angle, as one undoable step
            double angle = value(panel.installAngleSpinner);
            panel.setEditing(true);
            // Only the difference from the last angle is applied: going from 10 to 25 degrees
            // turns by 15 degrees, about 0.26 radians. installAngle starts at 0, so the first
            // change turns by the full spinner value.
            panel.setInstallAngle((float) Math.toRadians(angle - installAngle));
            panel.setEditing(false);
            panel.cameraParameters.applyChanges();
            installAngle = angle;
        } else if (source == panel.zoomSpinner) {
            panel.loadPhoto();
            panel.refreshAllNodes();
            panel.showImage(renderer.getImage());
            return;
        }
        panel.queueRender();
    }

    private static double value(JSpinner spinner) {
        // Spinners may hold Integer or Double, so the value is read through Number.
        return ((Number) spinner.getValue()).doubleValue();
    }
}
