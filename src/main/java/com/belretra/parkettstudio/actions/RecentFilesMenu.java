package com.belretra.parkettstudio.actions;

import com.belretra.util.ApplicationConfig;
import com.belretra.xml.Document;
import com.belretra.xml.Element;
import com.belretra.xml.Node;

import esign.DynamicMenuAction;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

/**
 * Menu with recently opened or saved files.
 */
public final class RecentFilesMenu extends DynamicMenuAction {

  /**
   * Set when the menu must be updated.
   */
  private boolean dirty = true;

  /**
   * The maximum number of entries in the menu.
   */
  private int maxEntries = 4;

  /**
   * Set if a separator must be added before the entries.
   */
  private boolean separatorBefore = true;

  /**
   * Create a new menu with all properties.
   */
  public RecentFilesMenu(String key, boolean separatorBefore) {
    super(key);
    this.separatorBefore = separatorBefore;
  }

  /**
   * Get list of Files stored in MRU files (config file).
   */
  private static List getFiles() {
    // Both the document element and its child use the key "OpenSaveMRU.Floorstudio".
    Element root = ApplicationConfig.settings.getDocumentElement("OpenSaveMRU.Floorstudio");
    Element mru = root.getChildElement("OpenSaveMRU.Floorstudio");
    List files = new ArrayList();
    // No list yet gives an empty result.
    if (mru == null)
      return files;
    for (int i = 0; i < mru.getChildCount(); i++) {
      Node node = mru.getChild(i);
      if (node instanceof Element) {
        Element e = (Element)node;
        if ("file".equals(e.getNodeName())) {
          String name = e.getAttribute("name");
          // Entries with a missing or empty name are skipped.
          if (name != null && name.length() > 0)
            files.add(name);
        }
      }
    }
    return files;
  }

  /**
   * Add a file to the list of recently used files. A file which is already
   * stored in the list will be moved to the front.
   * @param file The full path name of the new selected file.
   */
  public void addRecentFile(File file) {
    String path = file.getAbsolutePath();
    List files = getFiles();
    // Paths are compared as exact strings, so a file already in the list is moved rather than
    // duplicated.
    int index = files.indexOf(path);
    if (index != -1) {
      // Remove an existing entry.
      files.remove(index);
    }
    // Insert the new file at the beginning of this list.
    files.add(0, path);
    // Now write the list to the configuration.
	  Element root = ApplicationConfig.settings.getDocumentElement("OpenSaveMRU.Floorstudio");
	  Element mru = root.getChildElement("OpenSaveMRU.Floorstudio");
	  // If the list does not exist (first time), create the list.
	  if (mru == null) {
		// Re-fetched after adding so that mru refers to the element now in the document.
		root.addChildElement("OpenSaveMRU.Floorstudio");
		mru = root.getChildElement("OpenSaveMRU.Floorstudio");
	  }
	  // Delete the existing list.
	  for (int i = mru.getChildCount() - 1; i >= 0; i--) {
		mru.removeChild(mru.getChild(i));
	  }
	  // Create a new list.
	  Document doc = root.getOwnerDocument();
	  // Only the newest maxEntries paths are written; older ones are dropped. With four entries,
	  // adding a fifth file discards the oldest.
	  int nbFiles = Math.min(maxEntries, files.size());
	  for (int i = 0; i < nbFiles; i++) {
		  Element fileNode = doc.createElement("file");
		  fileNode.setAttribute("name", (String)files.get(i));
		  mru.insertChild(fileNode, -1);
	  }
    dirty = true;
    // The handler is invalidated so the menu is rebuilt with the new list.
    getMenuHandler().setValid(false);
  }

  // -----------------------------------------------------------------------
  // Implementation of DynamicMenuAction (overrides)
  // -----------------------------------------------------------------------

  /* (non-Javadoc)
   * @see esign.DynamicMenuAction#populateMenu(javax.swing.MenuElement, int)
   */
  @Override
  public void populateMenu(MenuElement menu, int index) {
    Component component = menu.getComponent();
    if (!(component instanceof Container)) {
      throw new IllegalArgumentException(
        "MenuElement " + menu + " is not a Container!");
    }

    Container container = (Container) component;

    List files = getFiles();
    int nbFiles = files.size();
    // With no recent files nothing is added, not even the separator.
    if (nbFiles <= 0) {
      return;
    }

    // Add separator if requested.
    if (separatorBefore) {
      // index is advanced after every insert so the items stay together, in order, after the given
      // position.
      container.add(new JPopupMenu.Separator(), index++);
    }

    // Add menu items to menu.
    MessageFormat fmt = new MessageFormat("{0} {1}");
    Object[] elts = new Object[2];

    for (int i = 0; i < nbFiles; i++) {
    	
      // Entries are numbered from 1.
      elts[0] = new Integer(i + 1);

      File f = new File ((String)files.get(i));
      StringBuffer name = new StringBuffer();
      
      String fileName = f.getName();
      String fileDir = f.getParent();
      
      // Short paths are shown in full as "name  [dir]" when the name and directory together have
      // at most 36 characters.
      if ((fileName.length() + fileDir.length()) <= 36) {
    	  name.append(fileName);
    	  if (fileDir.length() > 0) {
	    	  name.append("  [");
	      	  name.append(fileDir);
	    	  name.append("]");
	      }
      }
      else {
	      int fileLength = fileName.length();
	      // Names over 40 characters are cut to 37 characters plus "...", 40 in all.
	      if (fileLength > 40) {
	    	  name.append(fileName.substring(0, 37));
	    	  name.append("...");
	      }
	      else if (fileLength > 33) {
	    	  name.append(fileName);
	      }
	      else {
	    	  name.append(fileName);
	    	  if (fileDir.length() > 0) {
	    		  // 7 characters are taken by "  [...]" in the Dir part
	    		  fileLength += 7;
	    	      name.append("  [");
	    	      // Shows 34 minus the name length of the directory's characters. For example, a
	    	      // 20-character name keeps 14 characters of the directory. The whole text is then
	    	      // 41 characters.
	    	      name.append(fileDir.substring(0,
	    	          Math.min(40 - fileLength, fileDir.length()) + 1));
	    	      name.append("...");
	    	      name.append("]");
	    	  }
	      }
      }
      
      elts[1] = name.toString();

      String text = fmt.format(elts);

      Action action = new OpenFileAction(text, new File ((String)files.get(i)));
      // index is advanced after every insert so the items stay together, in order, after the given
      // position.
      container.add(new JMenuItem(action), index++);
    }

    // Reset dirty flag.
    dirty = false;
  }

  /* (non-Javadoc)
   * @see esign.DynamicMenuAction#isDirty()
   */
  @Override
  public boolean isDirty() {
    return dirty;
  }

  /* (non-Javadoc)
   * @see esign.DynamicMenuAction#isDynamic()
   */
  @Override
  public boolean isDynamic() {
    return true;
  }
}
