package com.belretra.parkettstudio.actions;

import com.belretra.generic_client.B3DClient;
import com.belretra.parkettstudio.ParkettstudioClient;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Opens a file in the client.
 */
public final class OpenFileAction extends AbstractAction {

  /**
   * The file that is to be loaded if this action is performed.
   */
  private File file;

  /**
   * Creates a new action with the title and the file.
   */
  public OpenFileAction(String title, File file) {
    super();
    putValue(Action.NAME, title);
    this.file = file;
    // Every entry gets the same icon from the client.
    putValue(Action.SMALL_ICON,
             B3DClient.instance.getIcon("/media/actions/empty16.gif"));
  }

  /**
   * Fires this action.
   * Nothing is opened if the client does not confirm closing the current
   * document.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    ParkettstudioClient client = (ParkettstudioClient) B3DClient.instance;

    // False means the user declined to close the current document, so it stays open.
    if (! client.confirmSaveBeforeClose()) {
      return;
    }

    client.openFile(file);
  }
}
