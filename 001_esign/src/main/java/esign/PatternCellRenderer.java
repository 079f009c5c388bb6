package esign;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a pattern of the photo editor's pattern combo box by its name; the editor's active shape's
 * pattern is shown in bold.
 */
final class PatternCellRenderer extends DefaultListCellRenderer {

    private final PhotoEditorPanel panel;

    PatternCellRenderer(PhotoEditorPanel panel) {
        this.panel = panel;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        setText(value instanceof PatternNode ? ((PatternNode) value).getName() : value != null ? value.toString() : "");
        Object active = panel.getRootModel().getActiveItem();
        if (value != null && active instanceof DiagramShape && ((DiagramShape) active).getMaterial() == value) {
            setFont(getFont().deriveFont(java.awt.Font.BOLD));
        }
        return this;
    }
}
