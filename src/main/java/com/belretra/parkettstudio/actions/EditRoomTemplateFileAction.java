package com.belretra.parkettstudio.actions;

import java.awt.event.ActionEvent;

/**
 * The action that renames and deletes the room templates.
 */
public final class EditRoomTemplateFileAction extends AbstractEditFileListAction {

  public EditRoomTemplateFileAction() {
    super("templates");
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    editFiles();
  }
}
