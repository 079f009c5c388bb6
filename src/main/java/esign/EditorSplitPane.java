/*
 * Each view added through addView reports its selection changes to stateChanged, the one listener
 * method here. stateChanged copies the new selection into every other view by mapping each
 * selected part's model through that view's part map. It then tells the editor and the inspector
 * about the selection. The synchronizing flag makes the calls that setSelection triggers in the
 * other views return at once, so one user selection is handled exactly once.
 */
package esign;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JSplitPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The viewers of an editor part. They show the same models and keep one selection: a selection
 * made in one viewer is made in the others (by model), then the part and its inspector hear of it.
 */
public final class EditorSplitPane extends JSplitPane implements ChangeListener {

    private final BasePhotoPanel editor;
    private final List views = new ArrayList();
    private final Inspector inspector = new Inspector();
    /**
     * True while stateChanged is pushing a selection into the other views; it is reset in a
     * finally block so an exception cannot leave the views out of step for good.
     */
    private boolean synchronizing;

    EditorSplitPane(BasePhotoPanel editor) {
        this.editor = editor;
    }

    public final void addView(ViewHolder view) {
        views.add(view);
        view.addSelectionListener(this);
    }

    final List getViews() {
        return views;
    }

    public final Inspector getInspector() {
        return inspector;
    }

    public final void stateChanged(ChangeEvent e) {
        // setSelection on another view fires this listener again; without this return that view
        // would become the source and push its selection back, recursing.
        if (synchronizing) {
            return;
        }
        synchronizing = true;
        try {
            ViewHolder source = (ViewHolder) e.getSource();
            List parts = source.getSelectedEditParts();
            for (Iterator it = views.iterator(); it.hasNext();) {
                ViewHolder view = (ViewHolder) it.next();
                if (view != source) {
                    List same = new ArrayList();
                    for (int i = 0; i < parts.size(); i++) {
                        // Each view has its own part for the same model, so the lookup is by
                        // model; a model the view does not show yields null and is left out of
                        // that view's selection.
                        Object part = view.getPartMap().get(((EditPartHost) parts.get(i)).getModel());
                        if (part != null) {
                            same.add(part);
                        }
                    }
                    view.setSelection(new Selection(same));
                }
            }
            // The editor and inspector get the source view's own parts, not those of the other
            // views.
            Selection selection = new Selection(parts);
            editor.onSelectionChanged(editor, selection);
            inspector.show(editor, selection);
        } finally {
            synchronizing = false;
        }
    }
}
