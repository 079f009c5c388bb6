package esign;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Offers the nodes of a scene in a combo box, each row indented by the node's depth; the row of
 * the node being edited carries a line.
 */
public final class ObjectSelectorPanel extends JPanel {

    private final JComboBox comboBox = new JComboBox();

    public ObjectSelectorPanel() {
        super(new BorderLayout());
        comboBox.setRenderer(new NodeCellRenderer(this));
        add(comboBox, BorderLayout.CENTER);
    }

    /**
     * @return the indent of one level in pixels
     */
    final int getIndent() {
        return 12;
    }
}
