/*
 * An undoable edit whose presentation name is the label given at construction.
 */
package esign;

import javax.swing.undo.AbstractUndoableEdit;

public class NamedUndoableEdit extends AbstractUndoableEdit
{
    private String label;
    
    public NamedUndoableEdit(final String label) {
        this.label = label;
    }
    
    public String getPresentationName() {
        return label;
    }
}
