/*
 * Forwards a tree's focus, mouse-button, mouse-motion and key events to the edit domain of a
 * TreeHolder, passing that holder along with each event. No domain is stored here: each handler
 * asks the holder for it when its event arrives. A domain set or replaced on the holder later is
 * therefore picked up, and events that arrive while the holder has none are dropped.
 */
package esign;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Passes the tree's focus, key and mouse events to the edit domain of its viewer, whose active
 * tool decides whether it works in the tree.
 */
final class JTreeListener implements FocusListener, MouseListener, MouseMotionListener, KeyListener {

    /**
     * The holder is kept instead of its domain, so that each event reaches the domain current at
     * that moment.
     */
    private final TreeHolder viewer;

    JTreeListener(TreeHolder viewer) {
        this.viewer = viewer;
    }

    /**
     * Returns null while the holder has no domain; every forwarding handler checks for that and
     * then does nothing.
     */
    private EditDomain getDomain() {
        return viewer.getEditDomain();
    }

    public final void focusGained(FocusEvent e) {
        if (getDomain() != null) {
            getDomain().focusGained(e, viewer);
        }
    }

    public final void focusLost(FocusEvent e) {
        if (getDomain() != null) {
            getDomain().focusLost(e, viewer);
        }
    }

    public final void mouseClicked(MouseEvent e) {
        if (getDomain() != null) {
            getDomain().mouseClicked(e, viewer);
        }
    }

    public final void mousePressed(MouseEvent e) {
        if (getDomain() != null) {
            getDomain().mousePressed(e, viewer);
        }
    }

    public final void mouseReleased(MouseEvent e) {
        if (getDomain() != null) {
            getDomain().mouseReleased(e, viewer);
        }
    }

    public final void mouseEntered(MouseEvent e) {
        if (getDomain() != null) {
            getDomain().mouseEntered(e, viewer);
        }
    }

    public final void mouseExited(MouseEvent e) {
        if (getDomain() != null) {
            getDomain().mouseExited(e, viewer);
        }
    }

    public final void mouseDragged(MouseEvent e) {
        if (getDomain() != null) {
            getDomain().mouseDragged(e, viewer);
        }
    }

    public final void mouseMoved(MouseEvent e) {
        if (getDomain() != null) {
            getDomain().mouseMoved(e, viewer);
        }
    }

    /**
     * Typed keys are ignored; the domain receives only key presses and releases.
     */
    public final void keyTyped(KeyEvent e) {
    }

    public final void keyPressed(KeyEvent e) {
        if (getDomain() != null) {
            getDomain().keyPressed(e, viewer);
        }
    }

    public final void keyReleased(KeyEvent e) {
        if (getDomain() != null) {
            getDomain().keyReleased(e, viewer);
        }
    }
}
