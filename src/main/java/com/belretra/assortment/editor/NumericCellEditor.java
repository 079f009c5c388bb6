/*
 * Edits a table cell as localized number text. getTableCellEditorComponent fills the field from
 * the cell value, and stopCellEditing parses the text into the shared value field.
 * getCellEditorValue returns whatever the last successful stopCellEditing stored, so it is only
 * meaningful after a stop has returned true.
 */
package com.belretra.assortment.editor;

import java.awt.Color;
import java.awt.Component;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Edits a number as text in the number format of the default locale. The value is a BigDecimal;
 * text that is no number keeps the editor open with a red border. An empty text gives null when
 * empty values are allowed.
 */
public class NumericCellEditor extends DefaultCellEditor
{
	private final NumberFormat format;
	private final boolean emptyAllowed;
	private BigDecimal value;

	public NumericCellEditor()
	{
		// By default the editor shows up to 3 fraction digits, forces none, and rejects empty
		// text.
		this(3, 0, false);
	}

	protected NumericCellEditor(final int maxFractionDigits, final int minFractionDigits, final boolean emptyAllowed)
	{
		super(new JTextField());
		((JTextField) getComponent()).setHorizontalAlignment(SwingConstants.RIGHT);
		format = NumberFormat.getNumberInstance();
		format.setMaximumFractionDigits(maxFractionDigits);
		format.setMinimumFractionDigits(minFractionDigits);
		format.setGroupingUsed(false);
		// With this setting, parse yields a BigDecimal, so the digits typed are kept without
		// passing through double.
		if (format instanceof DecimalFormat)
			((DecimalFormat) format).setParseBigDecimal(true);
		this.emptyAllowed = emptyAllowed;
	}

	@Override
	public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected, final int row, final int column)
	{
		final JTextField field = (JTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);
		// Resetting to black clears the red border left by an earlier failed stop.
		field.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		field.setText(value instanceof Number ? format.format(value) : "");
		return field;
	}

	@Override
	public boolean stopCellEditing()
	{
		final JTextField field = (JTextField) getComponent();
		final String text = field.getText().trim();
		// Empty text when empty is not allowed falls through to the parse, which fails and marks
		// the field red.
		if (text.length() == 0 && emptyAllowed)
		{
			value = null;
			return super.stopCellEditing();
		}
		final ParsePosition pos = new ParsePosition(0);
		final Number number = format.parse(text, pos);
		// The position check rejects trailing text: "12x" parses 12 but stops at index 2 of 3, so
		// editing stays open.
		if (number == null || pos.getIndex() != text.length())
		{
			field.setBorder(BorderFactory.createLineBorder(Color.RED));
			return false;
		}
		value = new BigDecimal(number.toString());
		return super.stopCellEditing();
	}

	@Override
	public Object getCellEditorValue()
	{
		return value;
	}
}
