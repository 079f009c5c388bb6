package esign;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JViewport;

/**
 * Table that fills the viewport height when its rows are shorter than the viewport.
 */
final class FillViewportTable extends JTable {

    /**
     * Constructs object instance.
     * @param actionprovider not used.
     */
    FillViewportTable(final ActionProvider actionprovider) {
        super();
    }

    /**
     * Tracks the viewport height when the viewport is taller than the table.
     * @return whether the table is stretched to the viewport height.
     */
    public final boolean getScrollableTracksViewportHeight() {
        Component parent = getParent();
        if (parent instanceof JViewport) {
            // Stretches only when the viewport is taller than the rows. Otherwise the table
            // scrolls normally.
            if (parent.getHeight() > this.getPreferredSize().height) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the class of the value in the first row.
     * @param offset Column offset.
     * @return class of the first row's value in the column.
     */
    public final Class getColumnClass(final int offset) {
        // An empty table or a null cell in row 0 of the column takes the model's column class.
        if (getRowCount() == 0 || getValueAt(0, offset) == null) {
            return super.getColumnClass(offset);
        }
        return getValueAt(0, offset).getClass();
    }

}
