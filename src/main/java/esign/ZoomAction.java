package esign;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * An action on a zoom controller; its enabled state follows the controller's zoom.
 */
public abstract class ZoomAction extends IdentifiedAction implements ChangeListener {

    protected ZoomController zoomManager;

    /**
     * @param text The action's name; null for none.
     */
    protected ZoomAction(String text, ZoomController zoomManager) {

        putValue(NAME, text);
        this.zoomManager = zoomManager;
        zoomManager.addChangeListener(this);
        updateEnabledState();
    }

    /**
     * Enables the action when it can act on the present zoom.
     */
    public abstract void updateEnabledState();

    public final void stateChanged(ChangeEvent event) {

        updateEnabledState();
    }
}
