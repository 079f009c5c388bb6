package com.belretra.parkettstudio.ui;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Shows whether the quote line belongs to the package (a check box at the top of the cell).
 */
public final class PackageCellRenderer extends JCheckBox implements TableCellRenderer {

	public PackageCellRenderer() {
		setHorizontalAlignment(SwingConstants.CENTER);
		setVerticalAlignment(SwingConstants.TOP);
		setOpaque(true);
	}

	@Override
	public final Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		setSelected(Boolean.TRUE.equals(value));
		return this;
	}
}
