package esign;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Indents a row of the object selector by its depth, then paints the row's icon, if any.
 */
final class IndentIcon implements Icon {

    private final ObjectSelectorPanel panel;
    Icon icon;
    int depth;

    IndentIcon(ObjectSelectorPanel panel) {
        this.panel = panel;
    }

    public final int getIconWidth() {
        return depth * panel.getIndent() + (icon != null ? icon.getIconWidth() : 0);
    }

    public final int getIconHeight() {
        return icon != null ? icon.getIconHeight() : 1;
    }

    public final void paintIcon(Component c, Graphics g, int x, int y) {
        if (icon != null) {
            icon.paintIcon(c, g, x + depth * panel.getIndent(), y);
        }
    }
}
