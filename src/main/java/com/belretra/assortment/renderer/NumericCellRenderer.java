package com.belretra.assortment.renderer;

import java.text.NumberFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows numbers right-aligned in the number format of the default locale (up to three fraction
 * digits). Other values show as text, null as an empty cell.
 */
public class NumericCellRenderer extends DefaultTableCellRenderer
{
	private final NumberFormat format;

	public NumericCellRenderer()
	{
		this(3, 0);
	}

	protected NumericCellRenderer(final int maxFractionDigits, final int minFractionDigits)
	{
		format = NumberFormat.getNumberInstance();
		format.setMaximumFractionDigits(maxFractionDigits);
		format.setMinimumFractionDigits(minFractionDigits);
		setHorizontalAlignment(SwingConstants.RIGHT);
	}

	@Override
	protected void setValue(final Object value)
	{
		if (value instanceof Number)
			setText(format.format(value));
		else
			setText(value == null ? "" : value.toString());
	}
}
