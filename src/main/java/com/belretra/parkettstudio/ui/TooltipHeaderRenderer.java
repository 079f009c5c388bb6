/*
 * Draws a column header as one reused label. The tool tip and centring are set once, and each call
 * copies the header's colours and font and shows the value either as an icon or as text.
 */
package com.belretra.parkettstudio.ui;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * Column header showing its value (text or icon) centred, with a tool tip.
 */
public final class TooltipHeaderRenderer extends DefaultTableCellRenderer {

	public TooltipHeaderRenderer(final String tooltip) {
		setToolTipText(tooltip);
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public final Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		final JTableHeader header = table == null ? null : table.getTableHeader();
		if (header != null) {
			setForeground(header.getForeground());
			setBackground(header.getBackground());
			setFont(header.getFont());
		}
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		// Both icon and text are set on every call because the label is reused for each cell it
		// draws, so an icon from one column must not linger on the next.
		if (value instanceof Icon) {
			setIcon((Icon) value);
			setText("");
		} else {
			setIcon(null);
			setText(value == null ? "" : value.toString());
		}
		return this;
	}
}
