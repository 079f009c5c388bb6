package com.belretra.parkettstudio.ui;

import javax.swing.JTextField;

/**
 * Selects the whole text of a text field that got the focus, so that typing replaces it.
 */
final class TextFieldFocusTask implements Runnable {

	private final JTextField textField;

	TextFieldFocusTask(final TextFieldFocusListener listener, final JTextField textField) {
		this.textField = textField;
	}

	@Override
	public final void run() {
		textField.selectAll();
	}
}
