/*
 * Runnable that passes a stored mouse event to the router owner's controller as a mouse press when
 * run.
 */
package esign;

import java.awt.event.MouseEvent;

final class MouseEventTask implements Runnable {
  private MouseEvent event;
  private ComponentEventRouter control;

  MouseEventTask(ComponentEventRouter forwarder, MouseEvent mouseEvent) {
    control = forwarder;
    event = mouseEvent;
  }

  @Override
  public final void run() {
    control.owner.getController().handleMousePressed(event);
  }
}
