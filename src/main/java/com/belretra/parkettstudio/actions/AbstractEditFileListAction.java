package com.belretra.parkettstudio.actions;

import com.belretra.generic_client.B3DClient;
import com.belretra.generic_client.actions.BaseAction;
import com.belretra.parkettstudio.ParkettstudioClient;
import com.belretra.util.AppFolders;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.Utilities;

import java.awt.Frame;
import java.io.File;
import java.text.MessageFormat;
import java.util.Arrays;

import javax.swing.Action;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * An action that changes the xml files of a folder of the data folder, which a
 * {@link FileListMenu} lists: the current document is added under a name, or the files are
 * renamed and deleted. A file's icon (the jpg of the same name) goes with it.
 */
public abstract class AbstractEditFileListAction extends BaseAction {

  private static final String SUFFIX = ".xml";

  /**
   * The name of the folder in the data folder.
   */
  private final String folderName;

  /**
   * The menu that lists the files.
   */
  private FileListMenu menu;

  /**
   * @param folderName the name of the folder in the data folder
   */
  protected AbstractEditFileListAction(String folderName) {
    super();
    this.folderName = folderName;
  }

  /**
   * Sets the menu that is made anew when the files changed.
   */
  public void setMenu(FileListMenu menu) {
    this.menu = menu;
  }

  protected final File getFolder() {
    return new File(AppFolders.getFolderPath(35, folderName));
  }

  /**
   * @return the names of the files without ".xml", sorted
   */
  private String[] getNames() {
    String[] files = getFolder().list();
    if (files == null) {
      return new String[0];
    }
    int n = 0;
    for (int i = 0; i < files.length; i++) {
      if (files[i].endsWith(SUFFIX)) {
        files[n++] = files[i].substring(0, files[i].length() - SUFFIX.length());
      }
    }
    String[] names = new String[n];
    System.arraycopy(files, 0, names, 0, n);
    Arrays.sort(names);
    return names;
  }

  /**
   * Has the menu made anew when it opens next.
   */
  private void filesChanged() {
    if (menu != null) {
      menu.getMenuHandler().setValid(false);
    }
  }

  private static Frame getFrame() {
    return B3DClient.instance != null ? B3DClient.instance.getFrame() : null;
  }

  private static String getString(String key) {
    return ApplicationConfig.getLocalizedString(key);
  }

  private String getTitle() {
    return String.valueOf(getValue(Action.NAME));
  }

  /**
   * Asks for a file name until it has no invalid characters.
   * @return the name, or null if the user canceled
   */
  private String askName(String initial) {
    while (true) {
      String name = (String) JOptionPane.showInputDialog(
        getFrame(), getString("FileListAction.name"), getTitle(),
        JOptionPane.QUESTION_MESSAGE, null, null, initial);
      if (name == null || name.trim().length() == 0) {
        return null;
      }
      name = name.trim();
      if (isValidName(name)) {
        return name;
      }
      JOptionPane.showMessageDialog(getFrame(),
        MessageFormat.format(getString("FileListAction.invalidName"),
                             new Object[] { new String(Utilities.invalidCharacters) }),
        getTitle(), JOptionPane.ERROR_MESSAGE);
      initial = name;
    }
  }

  /**
   * @return true if the name has none of the characters file names must not have
   */
  private static boolean isValidName(String name) {
    for (int i = 0; i < Utilities.invalidCharacters.length; i++) {
      if (name.indexOf(Utilities.invalidCharacters[i]) >= 0) {
        return false;
      }
    }
    return true;
  }

  private File getFile(String name, String suffix) {
    return new File(getFolder(), name + suffix);
  }

  /**
   * Saves the current document in the folder under a name the user gives; an existing
   * file is overwritten only after asking.
   */
  protected final void addCurrentDocument() {
    ParkettstudioClient client = (ParkettstudioClient) B3DClient.instance;
    String name = askName("");
    if (name == null) {
      return;
    }
    File file = getFile(name, SUFFIX);
    if (file.exists()) {
      int answer = JOptionPane.showConfirmDialog(getFrame(),
        MessageFormat.format(getString("FileListAction.overwrite"), new Object[] { name }),
        getTitle(), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
      if (answer != JOptionPane.YES_OPTION) {
        return;
      }
    }
    if (client.saveDocument(file)) {
      filesChanged();
    }
  }

  /**
   * Shows the files; the user renames or deletes them until he closes the dialog.
   */
  protected final void editFiles() {
    Object[] options = { getString("FileListAction.rename"),
                         getString("FileListAction.delete"), getString("CLOSE") };
    while (true) {
      JList list = new JList(getNames());
      list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      list.setVisibleRowCount(10);
      int choice = JOptionPane.showOptionDialog(getFrame(), new JScrollPane(list), getTitle(),
        JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, options[2]);
      String name = (String) list.getSelectedValue();
      if (choice == 0 && name != null) {
        String newName = askName(name);
        if (newName != null && !newName.equals(name)) {
          rename(name, newName);
        }
      }
      else if (choice == 1 && name != null) {
        int answer = JOptionPane.showConfirmDialog(getFrame(),
          MessageFormat.format(getString("FileListAction.delete.confirm"),
                               new Object[] { name }),
          getTitle(), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        if (answer == JOptionPane.YES_OPTION) {
          getFile(name, SUFFIX).delete();
          getFile(name, ".jpg").delete();
          filesChanged();
        }
      }
      else if (choice != 0 && choice != 1) {
        return;
      }
    }
  }

  private void rename(String name, String newName) {
    File target = getFile(newName, SUFFIX);
    if (target.exists()) {
      JOptionPane.showMessageDialog(getFrame(),
        MessageFormat.format(getString("FileListAction.exists"), new Object[] { newName }),
        getTitle(), JOptionPane.ERROR_MESSAGE);
      return;
    }
    if (getFile(name, SUFFIX).renameTo(target)) {
      File icon = getFile(name, ".jpg");
      if (icon.exists()) {
        icon.renameTo(getFile(newName, ".jpg"));
      }
      filesChanged();
    }
  }
}
