/*
 * Runnable that forwards one stored mouse event to the router owner's controller as a mouse press.
 */
package esign;

import java.awt.event.MouseEvent;

final class MouseEventDispatcher implements Runnable {

    private MouseEvent event;
    private ComponentEventRouter owner;

    MouseEventDispatcher(final ComponentEventRouter owner, final MouseEvent event) {
        this.owner = owner;
        this.event = event;
    }

    public final void run() {
        owner.owner.getController().handleMousePressed(event);
    }

}
