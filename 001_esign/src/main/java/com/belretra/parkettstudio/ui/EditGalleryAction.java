package com.belretra.parkettstudio.ui;

import com.belretra.generic_client.actions.BaseAction;
import com.belretra.parkettstudio.PhotoProject;
import com.belretra.util.AppFolders;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Opens the gallery folder (photos of the user data folder's "gallery") for editing its files.
 * The photo editor puts the rendering of a saved photo project into the gallery with
 * refreshGallery.
 */
public final class EditGalleryAction extends BaseAction {

    private static Logger log = Logger.getLogger("com.belretra.parkettstudio.ui.EditGalleryAction");

    public final void actionPerformed(ActionEvent e) {
        File folder = getGalleryFolder();
        folder.mkdirs();
        try {
            Desktop.getDesktop().open(folder);
        } catch (Exception ex) {
            log.log(Level.WARNING, "Can't open the gallery folder " + folder, ex);
        }
    }

    /**
     * Copies the rendering of the project into the gallery as "&lt;project folder name&gt;.png";
     * a project without a rendering changes nothing.
     */
    public static void refreshGallery(PhotoProject project) {
        File rendering = project.getRenderingFile();
        if (!rendering.exists()) {
            return;
        }
        File folder = getGalleryFolder();
        folder.mkdirs();
        try {
            Files.copy(rendering.toPath(), new File(folder, project.getDirectory().getName() + ".png").toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException ex) {
            log.log(Level.SEVERE, "Can't copy " + rendering + " into the gallery", ex);
        }
    }

    private static File getGalleryFolder() {
        return new File(AppFolders.getFolderPath(35, "gallery"));
    }
}
