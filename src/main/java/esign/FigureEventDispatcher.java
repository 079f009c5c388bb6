package esign;

import java.awt.Cursor;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JComponent;

/**
 * Passes the mouse events of a component to the figure under the mouse. A figure that consumes a
 * press captures the mouse: it gets the drags and the release even outside its bounds. The cursor
 * follows the figure under the mouse (or its nearest ancestor with a cursor). Figures take no
 * focus, key or wheel events.
 */
public class FigureEventDispatcher extends EventDispatcher
{
    protected JComponent component;
    private Figure root;
    private Figure hoverElement;
    private Figure captured;
    private MouseEventRequest currentEvent;

    @Override
    public void setControl(JComponent component)
    {
        this.component = component;
    }

    @Override
    public void setRoot(Figure root)
    {
        this.root = root;
    }

    @Override
    public void handleFocusGained(FocusEvent e)
    {
        currentEvent = null;
    }

    @Override
    public void handleFocusLost(FocusEvent e)
    {
        currentEvent = null;
    }

    @Override
    public void handleKeyPressed(KeyEvent e)
    {
        currentEvent = null;
    }

    @Override
    public void handleKeyReleased(KeyEvent e)
    {
        currentEvent = null;
    }

    @Override
    public void handleMouseWheelMoved(MouseWheelEvent e)
    {
        currentEvent = null;
    }

    @Override
    public void handleMouseEntered(MouseEvent e)
    {
        receive(e);
    }

    @Override
    public void handleMouseExited(MouseEvent e)
    {
        currentEvent = null;
        if (captured == null)
            setHoverElement(null);
    }

    @Override
    public void handleMouseMoved(MouseEvent e)
    {
        BaseComponent target = receive(e);
        if (target != null)
            target.handleMouseMoved(currentEvent);
    }

    @Override
    public void handleMousePressed(MouseEvent e)
    {
        BaseComponent target = receive(e);
        if (target != null)
        {
            target.handleMousePressed(currentEvent);
            if (currentEvent.isConsumed())
                captured = target;
        }
    }

    @Override
    public void handleMouseDragged(MouseEvent e)
    {
        BaseComponent target = receive(e);
        if (target != null)
            target.handleMouseDragged(currentEvent);
    }

    @Override
    public void handleMouseReleased(MouseEvent e)
    {
        BaseComponent target = receive(e);
        if (target != null)
            target.handleMouseReleased(currentEvent);
        captured = null;
        updateHover(e);
    }

    /**
     * Called for double clicks only.
     */
    @Override
    public void handleMouseClicked(MouseEvent e)
    {
        BaseComponent target = receive(e);
        if (target != null)
            target.handleMouseDoubleClicked(currentEvent);
    }

    /**
     * Makes the figure the one under the mouse and takes its cursor.
     */
    public void setHoverElement(Figure figure)
    {
        if (figure == hoverElement)
            return;
        hoverElement = figure;
        resetCursor();
    }

    /**
     * Looks up the figure under the mouse, unless a figure holds the mouse captured.
     */
    protected void updateHover(MouseEvent e)
    {
        if (captured != null || root == null)
            return;
        root.validate();
        setHoverElement(root.findFigureAt(e.getX(), e.getY()));
    }

    /**
     * The figure holding the mouse captured, or null.
     */
    protected Figure getActiveHelper()
    {
        return captured;
    }

    /**
     * True if the figure that got the current mouse event consumed it.
     */
    protected boolean isEventConsumed()
    {
        return currentEvent != null && currentEvent.isConsumed();
    }

    protected void resetCursor()
    {
        Cursor cursor = null;
        for (Figure f = hoverElement; f != null && cursor == null; f = f.getParent())
            cursor = ((BaseComponent) f).getCursor();
        setCursor(cursor);
    }

    protected void setCursor(Cursor cursor)
    {
        if (component != null)
            component.setCursor(cursor);
    }

    /**
     * Builds the figure event for the target (the captured figure, else the one under the mouse).
     */
    private BaseComponent receive(MouseEvent e)
    {
        currentEvent = null;
        updateHover(e);
        Figure target = captured != null ? captured : hoverElement;
        if (target == null)
            return null;
        currentEvent = new MouseEventRequest(e.getX(), e.getY(), this, target, e.getModifiersEx(), e.getButton());
        return (BaseComponent) target;
    }
}
