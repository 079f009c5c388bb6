/*
 * Keeps the undo history of an EditorDocument and registers itself with that document on
 * construction. Each posted edit, undo and redo marks the document dirty.
 */
package esign;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * The undo history of an editor document; every edit, undo and redo makes the document dirty.
 */
public final class DocumentUndoManager extends UndoManager implements UndoRedoManager {

    private final EditorDocument document;

    public DocumentUndoManager(EditorDocument document) {
        this.document = document;
        document.setUndoManager(this);
    }

    public final void postEdit(UndoableEdit edit) {
        addEdit(edit);
        document.setDirty();
    }

    @Override
    public synchronized void undo() throws CannotUndoException {
        // When there is nothing to undo, super.undo throws, so the document is not marked dirty.
        super.undo();
        document.setDirty();
    }

    @Override
    public synchronized void redo() throws CannotRedoException {
        super.redo();
        document.setDirty();
    }
}
