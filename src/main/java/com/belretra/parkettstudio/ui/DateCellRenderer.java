package com.belretra.parkettstudio.ui;

import java.text.DateFormat;
import java.util.Date;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a date with its time in the short form of the locale; no date shows nothing.
 */
final class DateCellRenderer extends DefaultTableCellRenderer {

	private final DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

	DateCellRenderer() {
	}

	@Override
	protected final void setValue(final Object value) {
		setText(value instanceof Date ? format.format((Date) value) : "");
	}
}
