package com.belretra.parkettstudio.ui;

import esign.SelectWorkspaceAction;

import java.util.logging.Level;

/**
 * Selects a workspace asked for by a link of the browser (undoable, as a click on its tab).
 */
final class SelectWorkspaceTask implements Runnable {

	private final ActionWebBrowser browser;
	private final String workspaceId;

	SelectWorkspaceTask(final ActionWebBrowser browser, final String workspaceId) {
		this.browser = browser;
		this.workspaceId = workspaceId;
	}

	@Override
	public final void run() {
		try {
			new SelectWorkspaceAction(browser.controller.client, workspaceId).execute(true);
		} catch (Exception e) {
			BrowserController.log.log(Level.SEVERE, "Cannot select workspace " + workspaceId, e);
		}
	}
}
