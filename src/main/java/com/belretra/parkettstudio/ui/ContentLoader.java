package com.belretra.parkettstudio.ui;

import com.belretra.parkettstudio.Project;

import java.util.List;

/**
 * Reads the frames of the panel's project again and puts them into the entry list, on its own
 * thread.
 */
final class ContentLoader implements Runnable {

	private final RenderProjectPanel panel;

	ContentLoader(final RenderProjectPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void run() {
		final Project project = panel.project;
		project.refresh();
		final List list = project.getEntries();
		panel.entries.getReadWriteLock().writeLock().lock();
		try {
			panel.entries.clear();
			panel.entries.addAll(list);
		} finally {
			panel.entries.getReadWriteLock().writeLock().unlock();
		}
	}
}
