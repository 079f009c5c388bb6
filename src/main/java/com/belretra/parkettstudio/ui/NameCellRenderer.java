/*
 * Paints a name cell with one JTextArea that is reused for every cell: each call restyles it from
 * the table's font and selection colours and returns the same component.
 */
package com.belretra.parkettstudio.ui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a name over several lines, wrapped at word boundaries.
 */
public final class NameCellRenderer extends JTextArea implements TableCellRenderer {

	public NameCellRenderer() {
		setLineWrap(true);
		setWrapStyleWord(true);
		setOpaque(true);
	}

	@Override
	public final Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		setFont(table.getFont());
		setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		// A null value shows as an empty cell rather than the text "null".
		setText(value == null ? "" : value.toString());
		return this;
	}
}
