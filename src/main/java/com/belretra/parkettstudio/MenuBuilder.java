package com.belretra.parkettstudio;

import com.belretra.generic_client.ActionBuilder;
import com.belretra.generic_client.B3DClient;
import com.belretra.generic_client.actions.ClientAction;
import com.belretra.parkettstudio.actions.FavoritesMenu;
import com.belretra.parkettstudio.actions.RecentFilesMenu;
import com.belretra.parkettstudio.actions.TemplatesMenu;

import esign.DynamicMenuAction;

import java.util.Vector;

import javax.swing.Action;
import javax.swing.JMenu;

/**
 * Builds the menus of the client from the keys (see {@link ActionBuilder}). It owns the menus of
 * the recent files, the favorites and the room templates, whose entries change: their handlers
 * put the entries in where the menus name them, when the menu opens.
 */
final class MenuBuilder extends ActionBuilder {

	private final RecentFilesMenu recentFiles;

	MenuBuilder(final B3DClient client) {
		super(client);
		final RecentFilesMenu recent = (RecentFilesMenu) ClientAction.forName("RecentFilesMenu");
		recentFiles = recent != null ? recent : new RecentFilesMenu("RecentFilesMenu", false);
		if (ClientAction.forName("FavoritesMenu") == null)
			new FavoritesMenu();
		if (ClientAction.forName("TemplatesMenu") == null)
			new TemplatesMenu();
	}

	/**
	 * @return the menu of the recently opened or saved files
	 */
	final RecentFilesMenu getRecentFiles() {
		return recentFiles;
	}

	@Override
	protected final void addToMenu(final JMenu menu, final Action action) {
		if (action instanceof DynamicMenuAction)
			((DynamicMenuAction) action).getMenuHandler().install(menu);
		else
			super.addToMenu(menu, action);
	}

	/**
	 * Enables the actions on the plan while the construction workspace is selected.
	 *
	 * @param galleryActive true while the gallery is selected; no menu action depends on it
	 */
	final void updateWorkspaceActions(final boolean constructionActive, final boolean galleryActive) {
		final Vector actions = ClientAction.getActions();
		for (int i = 0; i < actions.size(); i++) {
			if (actions.get(i) instanceof PlanAction)
				((PlanAction) actions.get(i)).setActionEnabled(constructionActive);
		}
	}
}
