package com.belretra.generic_client;

import com.belretra.generic_client.actions.ClientAction;
import com.belretra.util.ApplicationConfig;

import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * Builds the menu bar and the tool bar from the registered actions and the localized keys:
 * <ul>
 * <li>"ActionBuilder.menubar": the keys of the menus;</li>
 * <li>"&lt;menu&gt;.text": the name of a menu, "&lt;menu&gt;.items": its entries;</li>
 * <li>"ActionBuilder.toolbar": the entries of the tool bar.</li>
 * </ul>
 * Entries are separated by spaces: the (simple) class name of a registered action, "-" for a
 * separator, or in a menu the key of a sub menu. An action with a selected state
 * ({@link Action#SELECTED_KEY}) becomes a check box item or toggle button.
 */
public class ActionBuilder
{
	private static final Logger log = Logger.getLogger("com.belretra.generic_client.ActionBuilder");

	protected final B3DClient client;

	public ActionBuilder(B3DClient client)
	{
		this.client = client;
	}

	/**
	 * @return the menu bar, empty when no menus are named
	 */
	public JMenuBar createMenuBar()
	{
		JMenuBar bar = new JMenuBar();
		String keys = ApplicationConfig.getLocalizedString("ActionBuilder.menubar", true);
		if (keys != null)
		{
			for (StringTokenizer st = new StringTokenizer(keys); st.hasMoreTokens();)
				bar.add(createMenu(st.nextToken()));
		}
		return bar;
	}

	/**
	 * @param key key of the menu
	 * @return the menu with its entries
	 */
	public JMenu createMenu(String key)
	{
		String text = ApplicationConfig.getLocalizedString(key + ".text", true);
		JMenu menu = new JMenu(text != null ? text : key);
		String items = ApplicationConfig.getLocalizedString(key + ".items", true);
		if (items == null)
			return menu;
		for (StringTokenizer st = new StringTokenizer(items); st.hasMoreTokens();)
		{
			String entry = st.nextToken();
			if (entry.equals("-"))
			{
				menu.addSeparator();
				continue;
			}
			if (ApplicationConfig.getLocalizedString(entry + ".items", true) != null)
			{
				menu.add(createMenu(entry));
				continue;
			}
			Action action = ClientAction.forName(entry);
			if (action == null)
			{
				log.warning("No action " + entry + " for the menu " + key);
				continue;
			}
			addToMenu(menu, action);
		}
		return menu;
	}

	/**
	 * Adds the item of an action at the end of the menu. A subclass puts in the items of actions
	 * that stand for several items.
	 */
	protected void addToMenu(JMenu menu, Action action)
	{
		menu.add(action.getValue(Action.SELECTED_KEY) != null ? new JCheckBoxMenuItem(action)
				: new JMenuItem(action));
	}

	/**
	 * @return the tool bar, null when it has no entries
	 */
	public JToolBar createToolBar()
	{
		String items = ApplicationConfig.getLocalizedString("ActionBuilder.toolbar", true);
		if (items == null)
			return null;
		JToolBar bar = new JToolBar();
		bar.setFloatable(false);
		for (StringTokenizer st = new StringTokenizer(items); st.hasMoreTokens();)
		{
			String entry = st.nextToken();
			if (entry.equals("-"))
			{
				bar.addSeparator();
				continue;
			}
			Action action = ClientAction.forName(entry);
			if (action == null)
			{
				log.warning("No action " + entry + " for the tool bar");
				continue;
			}
			AbstractButton button = action.getValue(Action.SELECTED_KEY) != null
					? new JToggleButton(action) : new JButton(action);
			// buttons with an icon show no text
			button.setHideActionText(action.getValue(Action.SMALL_ICON) != null);
			button.setFocusable(false);
			bar.add(button);
		}
		return bar;
	}
}
