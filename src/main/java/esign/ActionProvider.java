package esign;

import javax.swing.Action;
import javax.swing.JList;

/**
 * Gives a list its edit and delete actions: a right click shows them in a popup, a double click
 * edits the entry (or opens the dialog host's editor).
 */
public class ActionProvider {

    Action editAction;
    Action deleteAction;
    /** true: a double click runs editAction; false: it opens the editor of dialogHost */
    boolean doubleClickEdits;
    /** a DialogHost */
    Object dialogHost;

    public ActionProvider(JList list, Action editAction, Action deleteAction,
            boolean doubleClickEdits, DialogHost dialogHost) {

        this.editAction = editAction;
        this.deleteAction = deleteAction;
        this.doubleClickEdits = doubleClickEdits;
        this.dialogHost = dialogHost;
        list.addMouseListener(new ListPopupHandler(this, list));
    }
}
