package esign;

import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JComponent;

/**
 * Receives the Swing events of the component a figure tree is shown on and passes them into the
 * figures. handleMouseClicked gets double clicks only.
 */
public abstract class EventDispatcher
{
    public abstract void setControl(JComponent component);

    public abstract void setRoot(Figure root);

    public abstract void handleFocusGained(FocusEvent e);

    public abstract void handleFocusLost(FocusEvent e);

    public abstract void handleKeyPressed(KeyEvent e);

    public abstract void handleKeyReleased(KeyEvent e);

    public abstract void handleMouseClicked(MouseEvent e);

    public abstract void handleMouseEntered(MouseEvent e);

    public abstract void handleMouseExited(MouseEvent e);

    public abstract void handleMousePressed(MouseEvent e);

    public abstract void handleMouseDragged(MouseEvent e);

    public abstract void handleMouseMoved(MouseEvent e);

    public abstract void handleMouseReleased(MouseEvent e);

    public abstract void handleMouseWheelMoved(MouseWheelEvent e);
}
