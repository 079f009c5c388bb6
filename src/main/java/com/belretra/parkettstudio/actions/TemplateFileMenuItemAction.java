package com.belretra.parkettstudio.actions;

import com.belretra.generic_client.B3DClient;
import com.belretra.parkettstudio.ProjectDocument;
import com.belretra.parkettstudio.ParkettstudioClient;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Menu Action to load a file from the selected menu directory.
 */
 final class TemplateFileMenuItemAction extends AbstractAction {

    /**
     * The file name.
     */
    private String fileName;

    /**
     * The name of menu item directory.
     */
    private String folder;

    /**
     * Construct this action.
     * @param menu The FileListMenu that has created this action.
     * @param fileName  The file name.
     * @param folder The directory of menu this action belongs to.
     */
    public TemplateFileMenuItemAction(FileListMenu menu, String fileName, String folder) {
        this.fileName = fileName;
        this.folder = folder;

        // Drops the extension, for example "room.xml" becomes "room". The name must contain a dot;
        // FileListMenu only passes ".xml" files.
        String title = fileName.substring(0, fileName.lastIndexOf('.'));

        putValue(Action.NAME, title);
        
        Icon icon = null;
        // A JPG with the same base name next to the file is used as its icon.
        File iconFile = new File(
                this.folder + File.separator + title + ".jpg");
        if (iconFile.exists()) {
            icon = new ImageIcon(iconFile.toString());
        }
        else {
            // Without such a picture the configured default icon is used. If no icon is
            // configured, the item has none.
            String iconPath =  B3DClient.getString(
                    "LoadDynamicMenuItemAction.icon");
            ParkettstudioClient client = (ParkettstudioClient)B3DClient.instance;
            if (iconPath != null) {
                icon = client.getIcon(iconPath);
            }
        }
        if (icon != null) {
            putValue(Action.SMALL_ICON, icon);
        }
    }

    /**
     * Fires this action.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        ParkettstudioClient client = (ParkettstudioClient) B3DClient.instance;

        if (!client.confirmSaveBeforeClose()) {
            return;
        }

        ProjectDocument doc = (ProjectDocument)client.getDocument();
        // The load is bracketed by begin and end calls for the same folder.
        doc.beginLoadFromFolder(this.folder);
        // Files of the favorites folder are loaded with type 3, others with type 2.
        client.loadDocument(new File(folder + File.separator + fileName),
                !this.folder.endsWith("favorites") ? 2 : 3);
        doc.endLoadFromFolder(this.folder);
    }
}
