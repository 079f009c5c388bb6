package com.belretra.parkettstudio.ui;

import com.belretra.util.ApplicationConfig;

import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * Tool bar action of the browser workspace. Its text, tool tip and icon are the localized
 * strings "&lt;key&gt;.text", "&lt;key&gt;.tooltip" and "&lt;key&gt;.icon" (a path in the
 * installation folder); with an icon the button shows no text.
 */
abstract class BrowserAction extends AbstractAction {

	BrowserAction(final BrowserController controller, final String key) {
		final String icon = ApplicationConfig.getLocalizedString(key + ".icon", true);
		final URL url = icon == null ? null : ApplicationConfig.host.getResource(icon);
		if (url != null)
			putValue(Action.SMALL_ICON, new ImageIcon(url));
		else
			putValue(Action.NAME, ApplicationConfig.getLocalizedString(key + ".text"));
		final String tooltip = ApplicationConfig.getLocalizedString(key + ".tooltip", true);
		if (tooltip != null)
			putValue(Action.SHORT_DESCRIPTION, tooltip);
	}
}
