package com.belretra.assortment.action;

import com.belretra.util.ApplicationConfig;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Menu or button action whose text and tool tip are the localized strings "&lt;key&gt;.text" and
 * "&lt;key&gt;.tooltip". A missing text shows the key.
 */
public abstract class AbstractMenuAction extends AbstractAction
{
	protected AbstractMenuAction(final String resourceKey)
	{
		String text = ApplicationConfig.getLocalizedString(resourceKey + ".text", true);
		putValue(Action.NAME, text != null ? text : resourceKey);
		String tooltip = ApplicationConfig.getLocalizedString(resourceKey + ".tooltip", true);
		if (tooltip != null)
			putValue(Action.SHORT_DESCRIPTION, tooltip);
	}
}
