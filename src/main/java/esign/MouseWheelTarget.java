package esign;

import java.awt.event.MouseWheelEvent;

/**
 * Wheel handling a part offers as its adapter; it consumes the event when it used it.
 */
public interface MouseWheelTarget
{
    void handleMouseWheel( MouseWheelEvent e, PaletteContext context );
}
