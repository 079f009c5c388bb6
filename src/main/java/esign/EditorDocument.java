package esign;

/**
 * The document of an editor: whether it has edits not yet saved, and its undo history.
 */
public final class EditorDocument {

    private boolean dirty;
    private DocumentUndoManager undoManager;

    public final boolean isDirty() {
        return dirty;
    }

    public final void setDirty() {
        dirty = true;
    }

    public final void markSaved() {
        dirty = false;
    }

    /**
     * @return the undo history, null before it was made
     */
    public final DocumentUndoManager getUndoManager() {
        return undoManager;
    }

    final void setUndoManager(DocumentUndoManager undoManager) {
        this.undoManager = undoManager;
    }
}
