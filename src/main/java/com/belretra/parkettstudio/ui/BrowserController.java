package com.belretra.parkettstudio.ui;

import com.belretra.parkettstudio.ParkettstudioClient;
import com.belretra.util.ApplicationConfig;

import java.net.URL;
import java.util.logging.Logger;

import javax.swing.JToolBar;

/**
 * Drives the embedded web browser of the browser workspace: links to the host "action" run
 * client actions or select workspaces (see {@link ActionWebBrowser}). The browser starts at the
 * page named by the setting "Browser.startPage" (a path in the installation folder, by default
 * "html/index.html").
 */
public final class BrowserController {

	static Logger log = Logger.getLogger("com.belretra.parkettstudio.ui.BrowserController");

	final ParkettstudioClient client;
	final WorkspaceManager workspaceManager;
	final ActionWebBrowser browser;

	public BrowserController(final ParkettstudioClient client) {
		this.client = client;
		this.workspaceManager = client.getWorkspaceManager();
		this.browser = new ActionWebBrowser(this);

		final JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.add(new RefreshBrowserAction(this));
		if (client.getBrowserWorkspace() != null)
			client.getBrowserWorkspace().setBrowser(browser, toolBar);

		String page = ApplicationConfig.getProperty("Browser.startPage");
		if (page == null)
			page = "html/index.html";
		final URL url = ApplicationConfig.current.getResource(page);
		if (url != null)
			browser.setURL(url);
		else
			log.info("No start page " + page);
	}
}
