package com.belretra.parkettstudio.ui;

import ca.odell.glazedlists.swing.EventTableModel;

import com.belretra.parkettstudio.RenderEntry;

import java.util.ArrayList;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Keeps the frames selected in the table: the frames of selected rows, and all frames of a
 * selected folder.
 */
final class EntrySelectionListener implements ListSelectionListener {

	private final RenderProjectPanel panel;
	private ArrayList selected = new ArrayList();

	EntrySelectionListener(final RenderProjectPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void valueChanged(final ListSelectionEvent e) {
		// adjusting events count too: not every selection model ends them with a final one
		final EventTableModel model = (EventTableModel) panel.table.getModel();
		final int[] rows = panel.table.getSelectedRows();
		final ArrayList list = new ArrayList();
		for (int i = 0; i < rows.length; i++) {
			final Object element = model.getElementAt(rows[i]);
			if (element instanceof RenderEntry) {
				if (!list.contains(element))
					list.add(element);
			} else {
				addFolder(element, list);
			}
		}
		selected = list;
	}

	private void addFolder(final Object folder, final ArrayList list) {
		panel.entries.getReadWriteLock().readLock().lock();
		try {
			for (int i = 0; i < panel.entries.size(); i++) {
				final RenderEntry entry = (RenderEntry) panel.entries.get(i);
				if (folder.equals(RenderEntryTreeFormat.getNode(panel, entry)) && !list.contains(entry))
					list.add(entry);
			}
		} finally {
			panel.entries.getReadWriteLock().readLock().unlock();
		}
	}

	/**
	 * @return the selected frames, in the order of the table
	 */
	final ArrayList getSelectedEntries() {
		return new ArrayList(selected);
	}
}
