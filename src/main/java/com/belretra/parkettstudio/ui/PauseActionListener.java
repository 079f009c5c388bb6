/*
 * Switches the panel's render queue between paused and running, and does nothing while no queue
 * exists.
 */
package com.belretra.parkettstudio.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Pauses the render queue, or lets it go on.
 */
final class PauseActionListener implements ActionListener {

	private final RenderProjectPanel panel;

	PauseActionListener(final RenderProjectPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		if (panel.renderQueue == null)
			return;
		panel.renderQueue.setPaused(!panel.renderQueue.isPaused());
		// The table is repainted so its cells are drawn again after the switch.
		panel.table.repaint();
	}
}
