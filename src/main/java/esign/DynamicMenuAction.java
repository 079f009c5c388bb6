package esign;

import com.belretra.generic_client.actions.BaseAction;

import java.awt.event.ActionEvent;

import javax.swing.JMenu;
import javax.swing.MenuElement;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * An action that stands for a group of menu items made from changing data (recent files, the
 * files of a folder). Its {@link MenuHandler} puts the items into the menu when the menu opens.
 */
public abstract class DynamicMenuAction extends BaseAction
{
	private final MenuHandler menuHandler = new MenuHandler(this);

	protected DynamicMenuAction()
	{
		super();
	}

	/**
	 * @param key resource key of the action
	 */
	protected DynamicMenuAction(String key)
	{
		super(key);
	}

	/**
	 * Adds the menu items to the menu element.
	 *
	 * @param menu the menu element; its component must be a Container
	 * @param index the position of the first item
	 */
	public abstract void populateMenu(MenuElement menu, int index);

	/**
	 * @return true if the items must be made anew
	 */
	public abstract boolean isDirty();

	/**
	 * @return true if the items depend on data that changes; the items of a menu that is not
	 *         dynamic are made once
	 */
	public boolean isDynamic()
	{
		return true;
	}

	/**
	 * @return the handler that puts the items into the menu
	 */
	public final MenuHandler getMenuHandler()
	{
		return menuHandler;
	}

	/**
	 * The action has no item of its own, so it does nothing.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
	}

	/**
	 * Keeps the items of a dynamic menu action in a menu: when the menu opens, the items are
	 * made anew if the handler was made invalid or the action is dirty.
	 */
	public static final class MenuHandler implements MenuListener
	{
		private final DynamicMenuAction action;
		private JMenu menu;
		/** position of the first item */
		private int index;
		/** number of items the action put into the menu */
		private int count;
		private boolean valid;

		MenuHandler(DynamicMenuAction action)
		{
			this.action = action;
		}

		/**
		 * Puts the items of the action at the end of the menu, as it is now, whenever the menu
		 * opens.
		 */
		public void install(JMenu menu)
		{
			if (this.menu != null)
				this.menu.removeMenuListener(this);
			this.menu = menu;
			index = menu.getMenuComponentCount();
			count = 0;
			valid = false;
			menu.addMenuListener(this);
		}

		/**
		 * @param valid false to have the items made anew when the menu opens next
		 */
		public void setValid(boolean valid)
		{
			this.valid = valid;
		}

		/**
		 * Makes the items anew if needed.
		 */
		public void update()
		{
			if (menu == null || valid && !(action.isDynamic() && action.isDirty()))
				return;
			for (int i = 0; i < count; i++)
				menu.remove(index);
			int before = menu.getMenuComponentCount();
			action.populateMenu(menu, index);
			count = menu.getMenuComponentCount() - before;
			valid = true;
		}

		@Override
		public void menuSelected(MenuEvent e)
		{
			update();
		}

		@Override
		public void menuDeselected(MenuEvent e)
		{
		}

		@Override
		public void menuCanceled(MenuEvent e)
		{
		}
	}
}
