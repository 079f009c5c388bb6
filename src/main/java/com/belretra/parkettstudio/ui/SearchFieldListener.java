/*
 * Keeps the search field's clear button enabled exactly while the field holds text, reacting to
 * the insertions and removals its document reports.
 */
package com.belretra.parkettstudio.ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class SearchFieldListener implements DocumentListener {

	// owner
	private RenderProjectPanel owner;

	/**
	 * Creates a new search field listener.
	 */
	SearchFieldListener(final RenderProjectPanel owner) {
		this.owner = owner;
	}

	/**
	 * Plain-text documents raise this only for attribute changes, which leave the text, and so the
	 * button state, untouched.
	 */
	@Override
	public final void changedUpdate(final DocumentEvent e) {

	}

	@Override
	public final void insertUpdate(final DocumentEvent e) {
		updateClearButton();
	}

	@Override
	public final void removeUpdate(final DocumentEvent e) {
		updateClearButton();
	}

	private void updateClearButton() {
		// get input
		final String input = owner.searchField.getText();
		// Empty text disables the button. Checking the current state first avoids calling
		// setEnabled when nothing changes.
		final boolean enable = input != null && input.length() > 0;

		// update clear button
		if (owner.clearSearchButton.isEnabled() != enable)
			owner.clearSearchButton.setEnabled(enable);
	}
}
