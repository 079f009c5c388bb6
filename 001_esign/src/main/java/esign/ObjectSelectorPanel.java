package esign;

import java.awt.BorderLayout;
import java.util.List;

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

    /**
     * Lists the nodes below the root, depth first; the selected node gets the line.
     */
    public final void setNodes(ContainerModel root, Object selected) {
        comboBox.removeAllItems();
        addNodes(root, 0, selected);
    }

    private void addNodes(ContainerModel parent, int depth, Object selected) {
        List children = parent.getChildren();
        for (int i = 0; i < children.size(); i++) {
            TransformNode node = (TransformNode) children.get(i);
            NamedObjectHolder row = new NamedObjectHolder();
            row.object = node;
            row.name = node instanceof DiagramShape && ((DiagramShape) node).getId() != null
                    ? ((DiagramShape) node).getId() : node.getClass().getSimpleName();
            row.depth = depth;
            row.selected = node == selected;
            comboBox.addItem(row);
            if (node instanceof ContainerModel) {
                addNodes((ContainerModel) node, depth + 1, selected);
            }
        }
    }

    /**
     * @return the node of the chosen row, null for none
     */
    public final Object getSelectedNode() {
        NamedObjectHolder row = (NamedObjectHolder) comboBox.getSelectedItem();
        return row != null ? row.object : null;
    }
}
