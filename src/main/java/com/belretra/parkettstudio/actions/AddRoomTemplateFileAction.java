package com.belretra.parkettstudio.actions;

import java.awt.event.ActionEvent;

/**
 * The action that adds the current document to the room templates.
 */
public final class AddRoomTemplateFileAction extends AbstractEditFileListAction {

  public AddRoomTemplateFileAction() {
    super("templates");
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    addCurrentDocument();
  }
}
