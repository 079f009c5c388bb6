package esign;

import java.awt.event.KeyEvent;

/**
 * Handles the keys of a viewer that its tool leaves alone.
 */
public interface KeyHandler
{
    boolean keyPressed( KeyEvent e );
}
