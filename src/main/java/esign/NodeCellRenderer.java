/*
 * Renders list entries as names with a depth-indented icon, drawing a line above entries marked
 * selected.
 */
package esign;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public final class NodeCellRenderer extends DefaultListCellRenderer {

    private IndentIcon indentIcon;
    private ObjectSelectorPanel model;
    /**
     * Set per rendered cell and read by paintBorder, since one component paints every row.
     */
    private boolean separated;

    public NodeCellRenderer(final ObjectSelectorPanel model) {
        super();
        this.model = model;
        indentIcon = new IndentIcon(model);
    }

    public final Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
        // Superclass call sets colors and default text first; the branches then override text and
        // icon.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value == null) {
            this.separated = false;
            setText("");
        } else if (value instanceof NamedObjectHolder) {
            NamedObjectHolder object = (NamedObjectHolder) value;
            setText(object.name);
            indentIcon.icon = null;
            setIcon(indentIcon);
            // List rows take the holder's depth and separator flag; index -1, the combo box's
            // selected-value display, never shows a separator.
            if (index != -1) {
                separated = object.selected;
                indentIcon.depth = object.depth;
            } else {
                separated = false;
                if (indentIcon.icon == null) {
                    setIcon(null);
                } else {
                    indentIcon.depth = 0;
                }
            }
        } else {
            // Values of other types keep the superclass text and icon.
            this.separated = false;
        }
        return this;
    }

    protected final void paintBorder(final Graphics g) {
        super.paintBorder(g);
        // Draws a one-pixel line along the top edge in the foreground color.
        if (separated) {
            g.setColor(getForeground());
            g.drawLine(0, 0, getWidth(), 0);
        }
    }

}
