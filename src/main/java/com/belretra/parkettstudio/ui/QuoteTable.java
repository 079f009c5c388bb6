package com.belretra.parkettstudio.ui;

import java.awt.Component;

import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * The table of the quote lines. Each row is as high as its name needs (names may run over
 * several lines).
 */
public final class QuoteTable extends SpanningTable {

	// view column of the names
	private static final int NAME_COLUMN = 4;

	/**
	 * @param builder the builder that makes the table
	 */
	public QuoteTable(final QuoteTableBuilder builder, final SpanTableModel spanModel, final TableModel model, final TableColumnModel columnModel) {
		super(spanModel, model, columnModel);
		fitRowHeights();
	}

	@Override
	public final void tableChanged(final TableModelEvent e) {
		super.tableChanged(e);
		fitRowHeights();
	}

	@Override
	public final void columnMarginChanged(final ChangeEvent e) {
		super.columnMarginChanged(e);
		fitRowHeights();
	}

	private void fitRowHeights() {
		final TableColumnModel columns = getColumnModel();
		if (columns == null || columns.getColumnCount() <= NAME_COLUMN || getSpanModel() == null)
			return;
		final int width = columns.getColumn(NAME_COLUMN).getWidth();
		for (int row = 0; row < getRowCount(); row++) {
			int height = getRowHeight();
			if (getSpanModel().getColumnSpan(row, 0) == 1 && width > 0) {
				final TableCellRenderer renderer = getCellRenderer(row, NAME_COLUMN);
				final Component c = prepareRenderer(renderer, row, NAME_COLUMN);
				c.setSize(width, Short.MAX_VALUE);
				height = Math.max(height, c.getPreferredSize().height);
			}
			if (getRowHeight(row) != height)
				setRowHeight(row, height);
		}
	}
}
