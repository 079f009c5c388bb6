/*
 * Hands each cell to one of two shared renderers by the value's type. Numbers go to the numeric
 * renderer; anything else, including null, goes to the name renderer.
 */
package com.belretra.parkettstudio.ui;

import com.belretra.assortment.renderer.NumericCellRenderer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a quantity with the number renderer; a line without quantity shows an empty name cell.
 */
public final class QuantityCellRenderer implements TableCellRenderer {

	private final NameCellRenderer nameRenderer;
	private final NumericCellRenderer numberRenderer;

	public QuantityCellRenderer(final NameCellRenderer nameRenderer, final NumericCellRenderer numberRenderer) {
		this.nameRenderer = nameRenderer;
		this.numberRenderer = numberRenderer;
	}

	@Override
	public final Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		if (value instanceof Number)
			return numberRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// Passing null instead of the value makes the name renderer show empty text in the row's
		// selection colours, so non-numeric values are never displayed.
		return nameRenderer.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
	}
}
