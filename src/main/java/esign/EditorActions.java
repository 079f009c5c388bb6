package esign;

/**
 * The actions every editor has, by their ids in the editor's action map.
 */
public enum EditorActions {

    UNDO("UndoAction"), REDO("RedoAction"), DELETE("DeleteAction");

    private final String id;

    private EditorActions(String id) {
        this.id = id;
    }

    public final String getId() {
        return id;
    }
}
