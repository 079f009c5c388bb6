package com.belretra.assortment.renderer;

/**
 * Shows prices right-aligned with two fraction digits.
 */
public class PriceCellRenderer extends NumericCellRenderer
{
	public PriceCellRenderer()
	{
		super(2, 2);
	}
}
