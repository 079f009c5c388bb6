/*
 * Builds the list of frames to preview from the table selection, or else from a copy of every
 * entry. A frame viewer opens only when a project is loaded and that list is not empty.
 */
package com.belretra.parkettstudio.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

/**
 * Opens the frame viewer on the selected frames, or on all frames when none is selected.
 */
final class PreviewActionListener implements ActionListener {

	private final RenderProjectPanel panel;

	PreviewActionListener(final RenderProjectPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		if (panel.project == null)
			return;
		ArrayList list = panel.selectionListener.getSelectedEntries();
		if (list.isEmpty()) {
			// The copy is made under the entries' read lock, so writers holding the write lock
			// cannot change them during it.
			panel.entries.getReadWriteLock().readLock().lock();
			try {
				list = new ArrayList(panel.entries);
			} finally {
				panel.entries.getReadWriteLock().readLock().unlock();
			}
		}
		if (!list.isEmpty())
			new FrameViewer(panel.client.getFrame(), panel.project, list).setVisible(true);
	}
}
