package esign;

import java.awt.event.MouseWheelEvent;

final class MouseWheelHandler implements WheelAction {
  static final WheelAction INSTANCE = new MouseWheelHandler();

  private MouseWheelHandler() {
  }

  @Override
  public final void handleWheel(MouseWheelEvent e, PaletteContext context) {
    EditPartHost host = context.getEditPartHost();

    // Fires at each host up the parent chain until the event is consumed or no parent remains.
    do {
      host.fireEvent( MouseWheelTarget.class);
      host = host.getParentHost();
    } while(!e.isConsumed() && host != null);
  }
}
