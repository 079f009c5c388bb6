/*
 * Cancels each entry selected in the panel's table through the panel's render queue, reading the
 * selection anew on every action.
 */
package com.belretra.parkettstudio.ui;

import com.belretra.parkettstudio.RenderEntry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

/**
 * Takes the selected frames out of the queue and stops those rendering.
 */
final class StopActionListener implements ActionListener {

	private final RenderProjectPanel panel;

	StopActionListener(final RenderProjectPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		// Without a render queue there is nothing to cancel.
		if (panel.renderQueue == null)
			return;
		final ArrayList list = panel.selectionListener.getSelectedEntries();
		for (int i = 0; i < list.size(); i++)
			panel.renderQueue.cancel((RenderEntry) list.get(i));
	}
}
