package com.belretra.parkettstudio.ui;

import esign.Assignment;
import esign.LineItem;
import esign.QuoteSection;
import esign.SpanningRow;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The rows of a quote: a heading row for each section (spanning all columns) followed by the
 * section's lines. A first section without title has no heading row. Every change of the rows is
 * written back to the quote's sections, and the totals of the quote are updated.
 * Columns: position, quantity, unit, package, name, unit price, total.
 */
public final class QuoteTableModel extends AbstractTableModel implements SpanTableModel {

	private static final int COLUMNS = 7;

	private final Assignment quote;

	// QuoteSection (heading) and LineItem objects in row order
	private final ArrayList items = new ArrayList();

	// the section of the lines before the first heading
	private QuoteSection leadSection;

	public QuoteTableModel(final Assignment quote) {
		this.quote = quote;
		final List sections = quote.getSections();
		for (int i = 0; i < sections.size(); i++) {
			final QuoteSection section = (QuoteSection) sections.get(i);
			if (i == 0 && section.getTitle() == null)
				leadSection = section;
			else
				items.add(section);
			items.addAll(section.getLines());
		}
		updateTotals();
	}

	@Override
	public final int getRowCount() {
		return items.size();
	}

	@Override
	public final int getColumnCount() {
		return COLUMNS;
	}

	/**
	 * @return the QuoteSection of a heading row or the LineItem of a line row, null outside the rows
	 */
	public final Object getItemAt(final int row) {
		if (row < 0 || row >= items.size())
			return null;
		return items.get(row);
	}

	/**
	 * @return { section the row belongs to, item of the row }, null outside the rows
	 */
	public final Object[] getRow(final int row) {
		final Object item = getItemAt(row);
		if (item == null)
			return null;
		return new Object[] { sectionOf(row), item };
	}

	@Override
	public final Object getRowObject(final int row) {
		final Object item = getItemAt(row);
		if (item instanceof QuoteSection)
			return new SpanningRow(item);
		return item;
	}

	@Override
	public final int getSpanColumn(final int row, final int column) {
		return getItemAt(row) instanceof QuoteSection ? 0 : column;
	}

	@Override
	public final int getColumnSpan(final int row, final int column) {
		return getItemAt(row) instanceof QuoteSection ? COLUMNS : 1;
	}

	@Override
	public final Object getValueAt(final int row, final int column) {
		final Object item = getItemAt(row);
		if (item instanceof QuoteSection)
			return column == 0 ? ((QuoteSection) item).getTitle() : null;
		final LineItem line = (LineItem) item;
		switch (column) {
		case 0:
			return new Integer(linePosition(row));
		case 1:
			return line.getQuantity();
		case 2:
			return line.getUnit();
		case 3:
			return Boolean.valueOf(line.isEnabled());
		case 4:
			return line.getName();
		case 5:
			return line.getUnitPrice();
		case 6:
			return line.getTotal();
		default:
			return null;
		}
	}

	@Override
	public final boolean isCellEditable(final int row, final int column) {
		if (getItemAt(row) instanceof QuoteSection)
			return column == 0;
		return column > 0 && column < 6;
	}

	@Override
	public final void setValueAt(final Object value, final int row, final int column) {
		final Object item = getItemAt(row);
		if (item instanceof QuoteSection) {
			((QuoteSection) item).setTitle(value == null ? "" : value.toString());
		} else {
			final LineItem line = (LineItem) item;
			switch (column) {
			case 1:
				line.setQuantity((BigDecimal) value);
				break;
			case 2:
				line.setUnit((String) value);
				break;
			case 3:
				line.setEnabled(Boolean.TRUE.equals(value));
				break;
			case 4:
				line.setName((String) value);
				break;
			case 5:
				line.setUnitPrice((BigDecimal) value);
				break;
			default:
				return;
			}
			updateTotals();
		}
		fireTableRowsUpdated(row, row);
	}

	/**
	 * Removes the row. The lines below a removed heading join the section above it.
	 */
	public final void removeItem(final int row) {
		items.remove(row);
		writeBack();
		fireTableRowsDeleted(row, row);
		if (row < items.size())
			fireTableRowsUpdated(row, items.size() - 1);
	}

	/**
	 * Inserts an item (heading or line) as the row after the given row (-1 for the first row).
	 *
	 * @return the row of the inserted item, after which the next item goes
	 */
	public final int insertItem(final int afterRow, final Object item) {
		final int row = afterRow + 1;
		items.add(row, item);
		writeBack();
		fireTableRowsInserted(row, row);
		if (row + 1 < items.size())
			fireTableRowsUpdated(row + 1, items.size() - 1);
		return row;
	}

	/**
	 * @return the lines directly below the row, up to the next heading
	 */
	public final List getFollowingItems(final int row) {
		final ArrayList following = new ArrayList();
		for (int i = row + 1; i < items.size() && items.get(i) instanceof LineItem; i++)
			following.add(items.get(i));
		return following;
	}

	// the section a row belongs to: its heading, the nearest heading above, or the lead section
	private QuoteSection sectionOf(final int row) {
		for (int i = row; i >= 0; i--)
			if (items.get(i) instanceof QuoteSection)
				return (QuoteSection) items.get(i);
		if (leadSection == null)
			leadSection = new QuoteSection();
		return leadSection;
	}

	// 1-based number of the line among all lines
	private int linePosition(final int row) {
		int position = 0;
		for (int i = 0; i <= row; i++)
			if (items.get(i) instanceof LineItem)
				position++;
		return position;
	}

	// Writes the rows back into the sections of the quote.
	private void writeBack() {
		final List sections = quote.getSections();
		sections.clear();
		QuoteSection current = null;
		for (int i = 0; i < items.size(); i++) {
			final Object item = items.get(i);
			if (item instanceof QuoteSection) {
				current = (QuoteSection) item;
				current.getLines().clear();
				quote.addSection(current);
			} else {
				if (current == null) {
					current = sectionOf(i);
					current.getLines().clear();
					quote.addSection(current);
				}
				current.addLine((LineItem) item);
			}
		}
		updateTotals();
	}

	/**
	 * Sub total: sum of the line totals. Grand total: each line total plus its tax (percent),
	 * rounded to cents.
	 */
	private void updateTotals() {
		BigDecimal subTotal = new BigDecimal(0);
		BigDecimal grandTotal = new BigDecimal(0);
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i) instanceof LineItem) {
				final LineItem line = (LineItem) items.get(i);
				final BigDecimal total = line.getTotal();
				subTotal = subTotal.add(total);
				grandTotal = grandTotal.add(total);
				if (line.getTax() != null)
					grandTotal = grandTotal.add(total.multiply(line.getTax()).divide(new BigDecimal(100), 4, BigDecimal.ROUND_HALF_UP));
			}
		}
		quote.setSubTotal(subTotal.setScale(2, BigDecimal.ROUND_HALF_UP));
		quote.setGrandTotal(grandTotal.setScale(2, BigDecimal.ROUND_HALF_UP));
	}
}
