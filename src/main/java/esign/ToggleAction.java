package esign;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * A check box action bound to a boolean property of the current shape: it shows the value and
 * toggles it.
 */
public class ToggleAction extends AbstractAction implements PropertyChangeListener {

    private final String propertyId;
    /** The current shape (a TransformNode), null for none. */
    protected Object shape;

    public ToggleAction(String propertyId, String label) {
        super(label);
        this.propertyId = propertyId;
        setEnabled(false);
    }

    /**
     * Follows the shape's changes from now on; null disables the action.
     */
    public final void setShape(Object newShape) {
        if (shape != null) {
            ((TransformNode) shape).removePropertyChangeListener(this);
        }
        shape = newShape;
        if (shape != null) {
            ((TransformNode) shape).addPropertyChangeListener(this);
            refresh();
        } else {
            setEnabled(false);
            putValue(Action.SELECTED_KEY, Boolean.FALSE);
        }
    }

    /**
     * Shows the shape's value; the shape must be set.
     */
    public void refresh() {
        setEnabled(true);
        putValue(Action.SELECTED_KEY, Boolean.valueOf(Boolean.TRUE.equals(((TransformNode) shape).getProperty(propertyId))));
    }

    public void actionPerformed(ActionEvent e) {
        if (shape != null) {
            TransformNode node = (TransformNode) shape;
            node.setProperty(propertyId, Boolean.valueOf(!Boolean.TRUE.equals(node.getProperty(propertyId))));
        }
    }

    public void propertyChange(PropertyChangeEvent event) {
        if (propertyId.equals(event.getPropertyName())) {
            refresh();
        }
    }
}
