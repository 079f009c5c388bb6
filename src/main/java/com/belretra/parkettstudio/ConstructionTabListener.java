package com.belretra.parkettstudio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Selects the construction workspace when its tab is clicked (undoable).
 */
final class ConstructionTabListener implements ActionListener {

	private final ParkettstudioClient client;

	ConstructionTabListener(final ParkettstudioClient client) {
		this.client = client;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		WorkspaceTabListener.selectWorkspace(client, "construction");
	}
}
