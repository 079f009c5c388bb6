package com.belretra.parkettstudio.ui;

import com.belretra.generic_client.B3DClient;
import com.belretra.generic_client.actions.BaseAction;
import com.belretra.parkettstudio.ParkettstudioClient;
import com.belretra.parkettstudio.PhotoProject;
import com.belretra.util.AppFolders;
import com.belretra.util.ApplicationConfig;

import esign.PhotoEditorPanel;
import esign.ProjectContext;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.WindowConstants;

/**
 * Edits the photo selected in the gallery: its photo project opens in the photo editor. The
 * project of a gallery photo is the gallery's folder named like the photo without its extension;
 * the photo editor puts the rendering of a saved project into the gallery with refreshGallery.
 */
public final class EditGalleryAction extends BaseAction {

    private static Logger log = Logger.getLogger("com.belretra.parkettstudio.ui.EditGalleryAction");

    public final void actionPerformed(ActionEvent e) {
        ParkettstudioClient client = (ParkettstudioClient) B3DClient.instance;
        Gallery gallery = client.getGallery();
        File photo = gallery.getSelectedPhoto();
        if (photo == null) {
            return;
        }
        PhotoProject project;
        try {
            project = getProject(photo);
        } catch (IOException ex) {
            log.log(Level.SEVERE, "Can't make the photo project of " + photo, ex);
            return;
        }
        edit(client, project);
        gallery.refreshGallery();
    }

    /**
     * @return the project of the gallery photo; a new project gets the photo, copied into its
     *         folder
     */
    static PhotoProject getProject(File photo) throws IOException {
        String name = photo.getName();
        int dot = name.lastIndexOf('.');
        PhotoProject project = new PhotoProject(new File(getGalleryFolder(), dot > 0 ? name.substring(0, dot) : name));
        if (project.getProperties().getProperty("fileName") == null) {
            project.getDirectory().mkdirs();
            Files.copy(photo.toPath(), new File(project.getDirectory(), name).toPath(), StandardCopyOption.REPLACE_EXISTING);
            project.getProperties().setProperty("fileName", name);
        }
        return project;
    }

    /**
     * Shows the photo editor of the project in a modal dialog over the main window: the canvas
     * with its tool bars, beside it the scene tree above the properties. Closing the dialog asks
     * whether to save unsaved edits.
     */
    private static void edit(ParkettstudioClient client, PhotoProject project) {
        final JDialog dialog = new JDialog(client.getFrame(), project.getDirectory().getName(), true);
        final PhotoEditorPanel editor = new PhotoEditorPanel(client, new ProjectContext(dialog), project);
        editor.buildUi();
        JSplitPane side = new JSplitPane(JSplitPane.VERTICAL_SPLIT, editor.getPropertyPanel(), editor.getPropertyCard());
        side.setResizeWeight(0.5);
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, editor.getCanvasPanel(), side);
        split.setResizeWeight(1.0);
        dialog.getContentPane().add(split);
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                if (!editor.isClean()) {
                    int answer = JOptionPane.showConfirmDialog(dialog, ApplicationConfig.getLocalizedString("CloseAction.save.message"),
                            dialog.getTitle(), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                    if (answer != JOptionPane.YES_OPTION && answer != JOptionPane.NO_OPTION) {
                        return;
                    }
                    if (answer == JOptionPane.YES_OPTION) {
                        editor.save();
                    }
                }
                editor.dispose();
                dialog.dispose();
            }
        });
        dialog.setBounds(client.getFrame().getBounds());
        split.setDividerLocation(dialog.getWidth() * 3 / 4);
        dialog.setVisible(true);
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
