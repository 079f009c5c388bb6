package com.belretra.parkettstudio.ui;

import com.belretra.generic_client.actions.BaseAction;

import java.awt.event.ActionEvent;

/**
 * Runs a client action asked for by a link of the browser.
 */
final class ExecuteActionTask implements Runnable {

	private final ActionWebBrowser browser;
	private final BaseAction action;

	ExecuteActionTask(final ActionWebBrowser browser, final BaseAction action) {
		this.browser = browser;
		this.action = action;
	}

	@Override
	public final void run() {
		// a disabled action does not run, as its menu item would not
		if (action.isEnabled())
			action.actionPerformed(new ActionEvent(browser, ActionEvent.ACTION_PERFORMED, null));
	}
}
