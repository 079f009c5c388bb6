package esign;

import java.awt.event.MouseWheelEvent;

/**
 * Handles the mouse wheel for a viewer.
 */
public interface WheelAction
{
    void handleWheel( MouseWheelEvent e, PaletteContext context );
}
