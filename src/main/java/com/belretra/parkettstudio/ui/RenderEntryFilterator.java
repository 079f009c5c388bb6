package com.belretra.parkettstudio.ui;

import ca.odell.glazedlists.TextFilterator;

import com.belretra.parkettstudio.RenderEntry;

import java.util.List;

/**
 * The search text matches a frame by its name or the name of its folder.
 */
final class RenderEntryFilterator implements TextFilterator {

	RenderEntryFilterator() {
	}

	@Override
	public final void getFilterStrings(final List baseList, final Object element) {
		final RenderEntry entry = (RenderEntry) element;
		baseList.add(entry.getName());
		baseList.add(RenderProjectPanel.getDirectoryName(entry));
	}
}
