package esign;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Relays resize events to the `InteractiveComponent` given to it when it is
 * constructed.
 */
final class ResizeAdapter extends ComponentAdapter {
  private InteractiveComponent target;

  ResizeAdapter(InteractiveComponent target) {
    super();
    this.target = target;
  }

  @Override
  public final void componentResized(ComponentEvent e) {
    // Called for every resize event, on the AWT event dispatch thread.
    target.handleResize();
  }
}
