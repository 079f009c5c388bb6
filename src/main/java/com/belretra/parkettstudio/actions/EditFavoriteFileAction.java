package com.belretra.parkettstudio.actions;

import java.awt.event.ActionEvent;

/**
 * The action that renames and deletes the files of the favorites menu.
 */
public final class EditFavoriteFileAction extends AbstractEditFileListAction {

  public EditFavoriteFileAction() {
    super("favorites");
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    editFiles();
  }
}
