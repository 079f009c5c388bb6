package esign;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Follows the active item of the photo editor: the pattern can be assigned only to a shape, and
 * the combo box shows the active shape's pattern.
 */
final class SelectionHandler implements PropertyChangeListener {

    private final PhotoEditorPanel panel;

    SelectionHandler(PhotoEditorPanel panel) {
        this.panel = panel;
    }

    final void attach(RootModel model) {
        model.addPropertyChangeListener(this);
        update(model.getActiveItem());
    }

    public final void propertyChange(PropertyChangeEvent event) {
        update(event.getNewValue());
    }

    private void update(Object active) {
        javax.swing.Action assign = panel.getActions().get("AssignPatternAction");
        if (assign != null) {
            assign.setEnabled(active instanceof DiagramShape);
        }
        if (active instanceof DiagramShape && ((DiagramShape) active).getMaterial() != null
                && ((DiagramShape) active).getMaterial() != DiagramShape.parentName) {
            panel.patternListModel.setSelectedItem(((DiagramShape) active).getMaterial());
        }
    }
}
