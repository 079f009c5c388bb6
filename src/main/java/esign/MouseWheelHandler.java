/*
 * Singleton wheel action that offers a wheel event to each host's MouseWheelTarget adapter, from
 * the context's host up through its parents.
 */
package esign;

import java.awt.event.MouseWheelEvent;

final class MouseWheelHandler implements WheelAction {
  static final WheelAction INSTANCE = new MouseWheelHandler();

  private MouseWheelHandler() {
  }

  @Override
  public final void handleWheel(MouseWheelEvent e, PaletteContext context) {
    EditPartHost host = context.getEditPartHost();

    // The first host is always asked. The walk then stops once a target consumes the event or no
    // parent remains.
    do {
      MouseWheelTarget target = (MouseWheelTarget) host.getAdapter( MouseWheelTarget.class);
      if (target != null) target.handleMouseWheel( e, context);
      host = host.getParent();
    } while(!e.isConsumed() && host != null);
  }
}
