/*
 * Combo box model that mirrors a shared list model: size and elements come straight from it, and
 * it registers itself as that list's listener so each added, removed or changed interval is fired
 * again to the combo box, with this model as source. The selection is kept apart and is not
 * checked against the list.
 */
package esign;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * The user's patterns for the photo editor's pattern combo box; it follows the changes of the
 * pattern list.
 */
final class PatternListModel extends AbstractListModel implements ComboBoxModel, ListDataListener {

    private final ListModel patterns;
    private Object selected;

    PatternListModel(ListModel patterns) {
        this.patterns = patterns;
        patterns.addListDataListener(this);
    }

    public final int getSize() {
        return patterns.getSize();
    }

    public final Object getElementAt(int index) {
        return patterns.getElementAt(index);
    }

    public final Object getSelectedItem() {
        return selected;
    }

    public final void setSelectedItem(Object item) {
        selected = item;
        // The index range -1, -1 tells listeners that only the selection changed.
        fireContentsChanged(this, -1, -1);
    }

    public final void intervalAdded(ListDataEvent e) {
        fireIntervalAdded(this, e.getIndex0(), e.getIndex1());
    }

    public final void intervalRemoved(ListDataEvent e) {
        fireIntervalRemoved(this, e.getIndex0(), e.getIndex1());
    }

    public final void contentsChanged(ListDataEvent e) {
        fireContentsChanged(this, e.getIndex0(), e.getIndex1());
    }
}
