package com.belretra.parkettstudio.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Empties the search field, so the table shows all frames again.
 */
final class ClearSearchAction implements ActionListener {

	private final RenderProjectPanel panel;

	ClearSearchAction(final RenderProjectPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		panel.searchField.setText("");
		panel.searchField.requestFocusInWindow();
	}
}
