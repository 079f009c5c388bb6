package com.belretra.parkettstudio.ui;

import com.belretra.generic_client.B3DClient;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * The browser workspace: the embedded web browser below its tool bar. The browser is set by
 * the {@link BrowserController}.
 */
public final class BrowserWorkspace extends JPanel {

	public BrowserWorkspace(final B3DClient client) {
		super(new BorderLayout());
	}

	/**
	 * Shows the browser and its tool bar.
	 */
	final void setBrowser(final Component browser, final JToolBar toolBar) {
		removeAll();
		add(toolBar, BorderLayout.NORTH);
		add(browser, BorderLayout.CENTER);
		revalidate();
	}
}
