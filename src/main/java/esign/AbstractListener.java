package esign;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listens to the controls of a property section and passes their changes on, unless it is
 * suspended (while the section itself sets the controls).
 */
public abstract class AbstractListener implements ChangeListener, ActionListener {

    private int suspended;

    /**
     * Listens to the spinner, button or combo box.
     */
    public final void attach(JComponent component) {
        if (component instanceof JSpinner) {
            ((JSpinner) component).addChangeListener(this);
        } else if (component instanceof AbstractButton) {
            ((AbstractButton) component).addActionListener(this);
        } else if (component instanceof JComboBox) {
            ((JComboBox) component).addActionListener(this);
        }
    }

    /**
     * Calls nest: each suspend needs its resume.
     */
    public final void suspend() {
        suspended++;
    }

    public final void resume() {
        if (suspended > 0) {
            suspended--;
        }
    }

    public final void stateChanged(ChangeEvent e) {
        if (suspended == 0) {
            handleEvent(e);
        }
    }

    public final void actionPerformed(ActionEvent e) {
        if (suspended == 0) {
            handleEvent(e);
        }
    }

    /**
     * A control changed through the user.
     */
    public abstract void handleEvent(EventObject event);
}
