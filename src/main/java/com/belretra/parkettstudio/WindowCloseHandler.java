package com.belretra.parkettstudio;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the main window ends the program, after the user saved or gave up the document.
 */
final class WindowCloseHandler extends WindowAdapter {

	private final ParkettstudioClient client;

	WindowCloseHandler(final ParkettstudioClient client) {
		this.client = client;
	}

	@Override
	public final void windowClosing(final WindowEvent e) {
		if (client.canExit())
			client.exitApplication();
	}
}
