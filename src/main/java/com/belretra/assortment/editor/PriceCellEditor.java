package com.belretra.assortment.editor;

import java.math.BigDecimal;

/**
 * Edits a price: a number rounded to two fraction digits.
 */
public class PriceCellEditor extends NumericCellEditor
{
	/**
	 * @param emptyAllowed true if an empty text gives a null price (no price)
	 */
	public PriceCellEditor(final boolean emptyAllowed)
	{
		super(2, 2, emptyAllowed);
	}

	@Override
	public Object getCellEditorValue()
	{
		final BigDecimal value = (BigDecimal) super.getCellEditorValue();
		return value == null ? null : value.setScale(2, BigDecimal.ROUND_HALF_UP);
	}
}
