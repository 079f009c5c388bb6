/*
 * Collects the titles of the workspace tabs, lets the user pick one of them in an input dialog,
 * and maps the picked title back to its tab index so that a SelectWorkspaceTask for that tab's id
 * runs at once on the current thread.
 */
package com.belretra.parkettstudio.ui;

import com.belretra.util.ApplicationConfig;

import javax.swing.JOptionPane;

/**
 * Lets the user choose the workspace to select, for a browser link that names none.
 */
final class ChooseWorkspaceTask implements Runnable {

	private final ActionWebBrowser browser;

	ChooseWorkspaceTask(final ActionWebBrowser browser) {
		this.browser = browser;
	}

	@Override
	public final void run() {
		final WorkspaceTabs tabs = browser.controller.workspaceManager.getTabs();
		// Returning on an empty tab set also keeps titles[0], the dialog's default choice, in
		// range.
		if (tabs == null || tabs.getTabCount() == 0)
			return;
		final String[] titles = new String[tabs.getTabCount()];
		for (int i = 0; i < titles.length; i++)
			titles[i] = tabs.getTitle(tabs.getId(i));
		final Object choice = JOptionPane.showInputDialog(browser.controller.client.getFrame(),
				ApplicationConfig.getLocalizedString("Browser.chooseWorkspace.message"),
				ApplicationConfig.getLocalizedString("Browser.chooseWorkspace.title"),
				JOptionPane.QUESTION_MESSAGE, null, titles, titles[0]);
		// A canceled dialog yields null, which equals no title, so nothing is selected; with two
		// equal titles the first tab wins.
		for (int i = 0; i < titles.length; i++) {
			if (titles[i].equals(choice)) {
				new SelectWorkspaceTask(browser, tabs.getId(i)).run();
				return;
			}
		}
	}
}
