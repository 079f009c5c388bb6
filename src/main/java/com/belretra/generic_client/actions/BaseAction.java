package com.belretra.generic_client.actions;

import com.belretra.util.ApplicationConfig;

import java.net.URL;

import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * A client action whose name, tool tip and icon are the localized strings
 * "&lt;key&gt;.text", "&lt;key&gt;.tooltip" and "&lt;key&gt;.icon" (a path in the installation
 * folder). The key is the simple name of the class unless given.
 */
public abstract class BaseAction extends ClientAction
{
	protected BaseAction()
	{
		this(null);
	}

	/**
	 * @param key resource key of the action, null for the simple name of the class
	 */
	protected BaseAction(String key)
	{
		if (key == null)
			key = getClass().getSimpleName();
		String text = ApplicationConfig.getLocalizedString(key + ".text", true);
		putValue(Action.NAME, text != null ? text : key);
		String tooltip = ApplicationConfig.getLocalizedString(key + ".tooltip", true);
		if (tooltip != null)
			putValue(Action.SHORT_DESCRIPTION, tooltip);
		String icon = ApplicationConfig.getLocalizedString(key + ".icon", true);
		if (icon != null)
		{
			while (icon.startsWith("/"))
				icon = icon.substring(1);
			URL url = ApplicationConfig.host.getResource(icon);
			if (url != null)
				putValue(Action.SMALL_ICON, new ImageIcon(url));
		}
	}

	/**
	 * @return the action of the class (see {@link ClientAction#forClass(Class)})
	 */
	public static BaseAction getAction(Class actionClass)
	{
		return (BaseAction) forClass(actionClass);
	}

	/**
	 * Enables or disables the action by the state of the document.
	 */
	public void setActionEnabled(boolean enabled)
	{
		setEnabled(enabled);
	}
}
