package com.belretra.parkettstudio.ui;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

/**
 * Edits a name, and the title of a heading row.
 */
public final class NameCellEditor extends DefaultCellEditor implements SpanningRowEditor {

	public NameCellEditor() {
		super(new JTextField());
	}
}
