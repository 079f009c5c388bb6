package esign;

import java.awt.Component;

/**
 * A layer drawn over a viewer's control; only an active layer is drawn.
 */
public final class ViewLayer {

    private final Component control;
    private boolean active;

    public ViewLayer(Component control) {
        this.control = control;
    }

    public final boolean isActive() {
        return active;
    }

    public final void setActive(boolean active) {
        if (this.active != active) {
            this.active = active;
            if (control != null) {
                control.repaint();
            }
        }
    }
}
