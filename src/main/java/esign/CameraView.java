package esign;

import java.awt.event.InputEvent;

/**
 * The camera tool of the photo editor: dragging moves the camera, as one undoable step. Sideways
 * moves it to the side, up and down moves it forward and back; with Shift up and down changes
 * its height, with Ctrl sideways turns it about the floor's centre.
 */
public final class CameraView extends View {

    /** metres per pixel of drag */
    private static final float STEP = 0.01f;

    private final PhotoEditorPanel panel;
    private boolean editing;

    public CameraView(PhotoEditorPanel panel) {
        this.panel = panel;
    }

    @Override
    protected final String getCommandName() {
        return "camera";
    }

    @Override
    protected final boolean acceptsViewer(PaletteContext context) {
        return context instanceof SceneViewManager;
    }

    @Override
    protected final boolean handleMouseDown(int button) {
        if (button != 1 || panel.photoRenderer.getPhoto() == null) {
            return false;
        }
        editing = true;
        panel.setEditing(true);
        return true;
    }

    @Override
    protected final boolean finishDrag() {
        if (!editing) {
            return false;
        }
        IntDimension delta = getSizeDelta();
        if (getEventState().hasModifier(InputEvent.CTRL_DOWN_MASK)) {
            panel.setInstallAngle((float) Math.toRadians(delta.width * 0.5));
        } else if (getEventState().hasModifier(InputEvent.SHIFT_DOWN_MASK)) {
            panel.setPosition(0, -delta.height * STEP, 0);
        } else {
            panel.setPosition(-delta.width * STEP, 0, -delta.height * STEP);
        }
        panel.showImage(panel.photoRenderer.getImage());
        return true;
    }

    @Override
    protected final boolean handleRelease(int button) {
        if (!editing) {
            return false;
        }
        editing = false;
        panel.setEditing(false);
        panel.cameraParameters.applyChanges();
        panel.showImage(panel.photoRenderer.getImage());
        return true;
    }

    @Override
    protected final boolean handleDragCancel() {
        return handleRelease(1);
    }
}
