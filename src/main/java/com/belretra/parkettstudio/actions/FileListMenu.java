package com.belretra.parkettstudio.actions;

import esign.DynamicMenuAction;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

/**
 * Base Menu with content of files found in menuʼs folder.
 */
public abstract class FileListMenu extends DynamicMenuAction
{
    /**
     * Set when the menu must be updated.
     */
    private boolean dirty = true;

    /**
     * The action that edits the files of this menu.
     */
    protected AbstractEditFileListAction editAction;

    /**
     * Set if a separator must be added before first file name entry.
     */
    private boolean separatorBefore = true;

    /**
     * The name of the directory the Menu is attached to.
     */
    private String folder;

    /**
     * Creates a menu for the xml files of the given folder.
     * @param folder The name of directory the the Menu is attached to.
     * @param editAction The action that edits the files of this menu.
     */
    public  FileListMenu (String folder, AbstractEditFileListAction editAction) {
        this.folder = folder;
        this.editAction = editAction;

    }

    // -----------------------------------------------------------------------
    // Implementation of DynamicMenuAction (overrides)
    // -----------------------------------------------------------------------

    /**
     * Populates the given menu element with the xml files of the folder.
     * <p>
     * @param menu The menu element that is to be populated.
     * @param index The index where all menu items have to be inserted.
     * @throws IllegalArgumentException If the given menu element does not
     *                                  implement the interface
     *                                  <code>Container</code>.
     */
    @Override
    public void populateMenu(MenuElement menu, int index) {
      Component component = menu.getComponent();
      if (!(component instanceof Container)) {
        throw new IllegalArgumentException(
          "MenuElement " + menu + " is not a Container!");
      }

      Container container = (Container) component;

      // Get a list of user files to be added to menu.
      List userFiles = new ArrayList();

      // we have to create directory as first (could be not existed yet)
      File dir = new File(folder);
      if (!dir.exists()) {
        // Missing parent folders are created as well; if that fails, the list is empty.
        dir.mkdirs();
      }
      // File.list gives the names in no guaranteed order, so menu order may vary.
      String[] allFiles = dir.list();
      if (allFiles == null) allFiles = new String[0];

      // Collect the xml files
      for (int i = 0; i < allFiles.length; i++) {
        // The suffix test is case-sensitive, so ".XML" files are not listed.
        if (allFiles[i].endsWith(".xml")) {
          userFiles.add(allFiles[i]);
        }
      }
      int numOfUserFiles = userFiles.size();
      // We make the menu only available if files are present
      if (numOfUserFiles > 0) {
    	  editAction.setEnabled(true);
      }
      else {
    	  // When the folder has no XML files, the edit action is disabled and nothing is added.
    	  // dirty stays true, so the menu is rebuilt next time.
    	  editAction.setEnabled(false);
    	  return;
      }

      // Add separator if requested.
      if (separatorBefore) {
        // index is advanced after every insert so the items stay together, in order, after the
        // given position.
        container.add(new JPopupMenu.Separator(), index++);
      }

      // Add menu items to menu.
      for (int i = 0; i < numOfUserFiles; i++) {
        // Only the file name is passed; the action joins it with the folder when loading.
        Action action = new TemplateFileMenuItemAction
          (this, (String)userFiles.get(i), folder);
        action.setEnabled(true);
        container.add(new JMenuItem(action), index++);
      }

      // Reset dirty flag.
      dirty = false;
    }

    /**
     * Answers whether the menu must be updated.
     *
     * @return Returns true until the menu has been populated.
     */
    @Override
    public  boolean isDirty() {
      return dirty;
    }

    /**
     * Answers whether this action is a dynamic menu action.
     *
     * @return Returns true since menu with files depend to it directory content.
     */
    @Override
    public boolean isDynamic() {
      return true;
    }

}
