/*
 * Button listener that passes each action event to the panel's update and keeps no state besides
 * the panel.
 */
package com.belretra.parkettstudio.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Reads the frames of the project folder again.
 */
final class RefreshEntriesListener implements ActionListener {

	private final RenderProjectPanel panel;

	RefreshEntriesListener(final RenderProjectPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		panel.update();
	}
}
