package esign;

import com.belretra.parquet.pattern.FloorInstallation;
import com.belretra.parquet.pattern.Pattern;
import com.belretra.parquet.pattern.PatternDefinition;
import com.belretra.parquet.pattern.PatternStrip;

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
        setText(value instanceof PatternNode ? ((PatternNode) value).getName() : value instanceof FloorInstallation ? getName((FloorInstallation) value)
                : value != null ? value.toString() : "");
        Object active = panel.getRootModel().getActiveItem();
        if (value != null && active instanceof DiagramShape && ((DiagramShape) active).getMaterial() == value) {
            setFont(getFont().deriveFont(java.awt.Font.BOLD));
        }
        return this;
    }

    /**
     * @return the name (else the key) of the pattern definition of the installation's first main
     *         layer, empty without one
     */
    private static String getName(FloorInstallation installation) {
        Pattern pattern = installation.getMainLayers().isEmpty() ? null : ((PatternStrip) installation.getMainLayers().get(0)).getPattern();
        PatternDefinition definition = pattern != null ? pattern.getDefinition() : null;
        if (definition == null) {
            return "";
        }
        return definition.getName() != null ? definition.getName() : definition.getKey();
    }
}
