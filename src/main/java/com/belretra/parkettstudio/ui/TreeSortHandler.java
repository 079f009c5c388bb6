package com.belretra.parkettstudio.ui;

import ca.odell.glazedlists.swing.TableComparatorChooser;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * After the table was sorted by a column, scrolls the selected row back into view.
 */
final class TreeSortHandler implements ActionListener {

	private final RenderProjectPanel panel;

	TreeSortHandler(final RenderProjectPanel panel, final TableComparatorChooser chooser, final RenderEntryTreeFormat format) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		final int row = panel.table.getSelectedRow();
		if (row >= 0) {
			final Rectangle rect = panel.table.getCellRect(row, 0, true);
			panel.table.scrollRectToVisible(rect);
		}
	}
}
