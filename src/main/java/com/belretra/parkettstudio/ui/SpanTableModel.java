package com.belretra.parkettstudio.ui;

import javax.swing.table.TableModel;

/**
 * Table model whose rows may let one cell span several columns.
 */
public interface SpanTableModel extends TableModel {

	/**
	 * @return the first column of the span that holds the cell
	 */
	int getSpanColumn(int row, int column);

	/**
	 * @return the number of columns the span starting at the column covers (1 for a plain cell)
	 */
	int getColumnSpan(int row, int column);

	/**
	 * @return the object the row shows
	 */
	Object getRowObject(int row);
}
