package com.belretra.parkettstudio.ui;

import ca.odell.glazedlists.TreeList;

import com.belretra.parkettstudio.RenderEntry;

import java.util.Comparator;
import java.util.List;

/**
 * Groups the frames by their folder: a folder node (its path in the project, or the project
 * folder's name for the project folder itself) holds the frames in the order of the list.
 */
final class RenderEntryTreeFormat implements TreeList.Format, Comparator {

	private final RenderProjectPanel panel;

	RenderEntryTreeFormat(final RenderProjectPanel panel) {
		this.panel = panel;
	}

	/**
	 * @return the folder node of the entry
	 */
	static String getNode(final RenderProjectPanel panel, final RenderEntry entry) {
		final String dir = entry.getDirectory();
		return dir.length() > 0 || panel.project == null ? dir : panel.project.getFolder().getName();
	}

	@Override
	public final void getPath(final List path, final Object element) {
		final RenderEntry entry = (RenderEntry) element;
		path.add(getNode(panel, entry));
		path.add(entry);
	}

	@Override
	public final boolean allowsChildren(final Object element) {
		return !(element instanceof RenderEntry);
	}

	/**
	 * Folders are ordered by name; the frames of a folder keep the order of the sorted list.
	 */
	@Override
	public final Comparator getComparator(final int depth) {
		return depth == 0 ? this : null;
	}

	@Override
	public final int compare(final Object a, final Object b) {
		return ((String) a).compareTo((String) b);
	}
}
