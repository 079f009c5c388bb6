package esign;

import javax.swing.undo.UndoableEdit;

/**
 * Takes the undoable edits of an editor.
 */
public interface UndoRedoManager {

    void postEdit(UndoableEdit edit);
}
