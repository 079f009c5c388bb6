package com.belretra.assortment.component;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Table whose cell editors take the keyboard focus when typing starts an edit, and which ends
 * an edit (keeping the value) when the focus leaves the table.
 */
public class JFocusTable extends JTable
{
	public JFocusTable(final TableModel model, final TableColumnModel columnModel)
	{
		super(model, columnModel);
		setSurrendersFocusOnKeystroke(true);
		putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
	}
}
