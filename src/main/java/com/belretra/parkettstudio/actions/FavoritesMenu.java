/*
 * Builds a file list menu over the favorites folder and links both the edit and the add favorite
 * actions to this menu.
 */
package com.belretra.parkettstudio.actions;

import com.belretra.generic_client.actions.BaseAction;
import com.belretra.util.AppFolders;

/**
 * Menu with the files of the favorites folder.
 */
public final class FavoritesMenu  extends FileListMenu
{

    public FavoritesMenu() {
      super(AppFolders.getFolderPath(35, "favorites"),
            (EditFavoriteFileAction) BaseAction.getAction(
                EditFavoriteFileAction.class));
      // editAction is stored by the superclass constructor, so it can only be used after super
      // returns.
      editAction.setMenu(this);
      AddFavoriteFileAction a_favorite =
          (AddFavoriteFileAction)BaseAction.getAction(AddFavoriteFileAction.class);
      a_favorite.setMenu(this);
    }
}
