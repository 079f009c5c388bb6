/*
 * Glazed Lists table format: each column's header is a localized key from KEYS, its value is read
 * from the element, and it sorts with an EntryComparator for that column. The state column asks
 * the panel's render queue when there is one, so the shown state follows the queue; without a
 * queue the state is derived from the entry alone.
 */
package com.belretra.parkettstudio.ui;

import ca.odell.glazedlists.gui.AdvancedTableFormat;

import com.belretra.parkettstudio.RenderEntry;
import com.belretra.parkettstudio.RenderQueue;

import java.util.Comparator;
import java.util.Date;

/**
 * The columns of the frame table: the frame (folder nodes show their name), its render state and
 * the time its image was written.
 */
final class RenderEntryTableFormat implements AdvancedTableFormat {

	private static final String[] KEYS = { "RenderProjectPanel.column.name", "RenderProjectPanel.column.state",
			"RenderProjectPanel.column.date" };

	private final RenderProjectPanel panel;

	RenderEntryTableFormat(final RenderProjectPanel panel) {
		this.panel = panel;
	}

	@Override
	public final int getColumnCount() {
		return KEYS.length;
	}

	@Override
	public final String getColumnName(final int column) {
		return RenderProjectPanel.getString(KEYS[column]);
	}

	@Override
	public final Object getColumnValue(final Object element, final int column) {
		// Non-entry elements, such as the folder strings of the tree, show themselves in the first
		// column and nothing in the others.
		if (!(element instanceof RenderEntry))
			return column == 0 ? element : null;
		final RenderEntry entry = (RenderEntry) element;
		switch (column) {
		case 0:
			return entry;
		case 1:
			final RenderQueue queue = panel.renderQueue;
			if (queue != null)
				return queue.getState(entry);
			// Without a queue only NEW or DONE can appear, depending on whether the entry is
			// rendered.
			return entry.isRendered() ? RenderState.DONE : RenderState.NEW;
		default:
			return entry.getDate();
		}
	}

	@Override
	public final Class getColumnClass(final int column) {
		return column == 1 ? RenderState.class : column == 2 ? Date.class : Object.class;
	}

	@Override
	public final Comparator getColumnComparator(final int column) {
		return new EntryComparator(this, column);
	}
}
