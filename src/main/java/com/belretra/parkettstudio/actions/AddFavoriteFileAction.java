package com.belretra.parkettstudio.actions;

import java.awt.event.ActionEvent;

/**
 * The action that adds the current document to the favorites.
 */
public final class AddFavoriteFileAction extends AbstractEditFileListAction {

  public AddFavoriteFileAction() {
    super("favorites");
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    addCurrentDocument();
  }
}
