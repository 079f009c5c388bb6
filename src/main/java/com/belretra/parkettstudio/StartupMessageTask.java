package com.belretra.parkettstudio;

import com.belretra.parkettstudio.ui.QuotePanel;

/**
 * Runs on the event dispatch thread while the user interface is built: shows the start-up
 * message and puts the workspaces into their tabs.
 */
final class StartupMessageTask implements Runnable {

	private final ParkettstudioClient client;
	private final String message;

	StartupMessageTask(final ParkettstudioClient client, final String message) {
		this.client = client;
		this.message = message;
	}

	@Override
	public final void run() {
		client.showStatusMessage(message);
		if (client.workspaceTabs.indexOf("quote") != -1)
			client.workspaceManager.addWorkspace("quote", new QuotePanel(client, client.quoteWorkspace));
		client.workspaceManager.attach(client.workspaceTabs);
	}
}
