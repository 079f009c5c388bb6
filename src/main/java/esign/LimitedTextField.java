/*
 * Text field that caps its content at a maximum length, where a negative maximum means no cap. It
 * listens to its own key events: pressed and typed keys that would push the text past the cap are
 * consumed. Every key release fires an ActionEvent to listeners kept in its own Vector. setText
 * truncates over-long text instead of rejecting it.
 */
package esign;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.JTextField;

public final class LimitedTextField extends JTextField implements KeyListener {
    private Vector actionListeners; 
    /**
     * -1 by default, so the field starts uncapped until setMaxLength is called.
     */
    private int maxLength = -1;

    public LimitedTextField(int initLength) {
        super(initLength);
        addKeyListener(this);
    }
    
    @Override
    public final void addActionListener(ActionListener listener) {
        if (actionListeners == null) {
            actionListeners = new Vector();
        }
        actionListeners.addElement(listener);
    }

    @Override
    public final void removeActionListener(ActionListener listener) {
        if (actionListeners == null) {
            return;
        }
        actionListeners.remove(listener);
    }

    private void fireActionEvent(ActionEvent evt) {
        if (actionListeners == null) {
            return;
        }
        for (int i = 0; i < actionListeners.size(); i++) {
            ActionListener listener = (ActionListener) actionListeners.elementAt(i);
            listener.actionPerformed(evt);
        }
    }

    @Override
    public final void setText(String text) {
        String newText = text;
        // Text must be non-null here. Example: with maxLength 5, "abcdefg" becomes "abcde"; the
        // superclass is called only when the result differs from the current text.
        if (!withinLimit(newText.length())) {
            newText = text.substring(0, maxLength);
        }
        if (!newText.equals(getText())) {
            super.setText(newText);
        }
    }

    public final void setMaxLength(int max) {
        maxLength = max;
    }

    @Override
    public final void keyPressed(KeyEvent evt) {
        char ch = evt.getKeyChar();
        int key = evt.getKeyCode();
        String text = getText();
        // Deletion, tab and arrow keys never add a character, so they pass even when the field is
        // full.
        if (key == KeyEvent.VK_DELETE || key == KeyEvent.VK_BACK_SPACE ||
            key == KeyEvent.VK_TAB || key == KeyEvent.VK_LEFT ||
            key == KeyEvent.VK_RIGHT) {
            return;
        }

        // Example: maxLength 5 and text "abcde" gives withinLimit(6) false, so the key is
        // consumed.
        if (!withinLimit(text.length() + 1)) {
            evt.consume();
        }
    }
    
    private boolean withinLimit(int length) {
        if (maxLength < 0) {
            return true;
        }
        if (maxLength >= length) {
            return true;
        }
        return false;            
    }

    @Override
    public final void keyReleased(KeyEvent evt) {
        fireActionEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
                            "New Value"));
    }

    @Override
    public final void keyTyped(KeyEvent evt) {
        // Same length check as keyPressed, but with no key exemptions.
        if (!withinLimit(getText().length() + 1)) {
            evt.consume();
        }
    }
}
