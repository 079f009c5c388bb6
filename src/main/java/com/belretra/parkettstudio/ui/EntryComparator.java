package com.belretra.parkettstudio.ui;

import com.belretra.parkettstudio.RenderEntry;

import java.util.Comparator;

/**
 * Orders frames by the value of one column: names without case, other values by their natural
 * order, empty values first.
 */
final class EntryComparator implements Comparator {

	private final RenderEntryTableFormat format;
	private final int column;

	EntryComparator(final RenderEntryTableFormat format, final int column) {
		this.format = format;
		this.column = column;
	}

	@Override
	public final int compare(final Object a, final Object b) {
		final Object va = format.getColumnValue(a, column);
		final Object vb = format.getColumnValue(b, column);
		if (va == null || vb == null)
			return va == null ? (vb == null ? 0 : -1) : 1;
		if (va instanceof RenderEntry)
			return ((RenderEntry) va).getName().compareToIgnoreCase(((RenderEntry) vb).getName());
		return ((Comparable) va).compareTo(vb);
	}
}
