package esign;

import java.awt.event.MouseEvent;

/**
 * Passes the stored mouse event to the forwarder target's mouse handler.
 */
final class MouseEventTask implements Runnable {
  private MouseEvent event;
  private MouseForwarder control;

  MouseEventTask(MouseForwarder forwarder, MouseEvent mouseEvent) {
    control = forwarder;
    event = mouseEvent;
  }

  @Override
  public final void run() {
    control.target.getMouseHandler().handleMouse(event, control.target);
  }
}
