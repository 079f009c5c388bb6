package esign;

/**
 * Lays the pattern chosen in the photo editor's combo box into the active shape: the shape
 * becomes an installation with that pattern as its material.
 */
final class AssignPatternAction extends IdentifiedAction {

    private final PhotoEditorPanel editor;
    private final PhotoEditorPanel view;

    /**
     * @param editor the editor whose active shape gets the pattern
     * @param view the editor that renders the result
     */
    AssignPatternAction(PhotoEditorPanel editor, PhotoEditorPanel view) {
        this.editor = editor;
        this.view = view;
        setEnabled(false);
    }

    /**
     * Does nothing without a pattern or without an active shape.
     */
    @Override
    public final void run() {
        Object pattern = editor.patternListModel.getSelectedItem();
        Object active = editor.getRootModel().getActiveItem();
        if (pattern == null || !(active instanceof DiagramShape)) {
            return;
        }
        DiagramShape shape = (DiagramShape) active;
        shape.setMaterial(pattern);
        shape.setContentType(1);
        editor.getDocument().setDirty();
        view.queueRender();
    }
}
