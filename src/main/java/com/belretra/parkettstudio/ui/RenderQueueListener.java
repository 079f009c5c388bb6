package com.belretra.parkettstudio.ui;

import com.belretra.parkettstudio.RenderEntry;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shows a change of a frame's render state in the table.
 */
final class RenderQueueListener implements ChangeListener {

	private final RenderProjectPanel panel;

	RenderQueueListener(final RenderProjectPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void stateChanged(final ChangeEvent e) {
		RenderProjectPanel.updateEntry(panel, ((RenderEntry) e.getSource()).getFile());
	}
}
