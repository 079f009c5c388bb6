/*
 * Checks how EditGalleryAction ties a gallery photo to a PhotoProject folder named after the
 * photo, inside an app folder redirected to a temporary directory through the test.appfolder
 * property. A new project takes a copy of the photo and records its file name. After save and
 * refreshGallery, the gallery holds a PNG with the same base name, and getProject maps it back to
 * the saved project.
 */
package com.belretra.parkettstudio.ui;

import static org.junit.Assert.*;

import com.belretra.parkettstudio.PhotoProject;
import com.belretra.util.AppFolders;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EditGalleryActionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        // Set before any AppFolders call, so every path in the test resolves inside the temporary
        // folder; cleared again after each test.
        System.setProperty("test.appfolder", tmp.getRoot().getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("test.appfolder");
    }

    @Test
    public void galleryPhotoOpensTheProjectOfItsName() throws Exception {
        File gallery = new File(AppFolders.getFolderPath(35, "gallery"));
        File photo = new File(gallery, "kitchen.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        // Three bytes, so the length check below shows that the copy in the project folder is the
        // whole photo.
        out.write(new byte[] { 1, 2, 3 });
        out.close();

        // a new project takes the photo into its folder
        PhotoProject project = EditGalleryAction.getProject(photo);
        assertEquals(new File(gallery, "kitchen"), project.getDirectory());
        assertEquals("kitchen.jpg", project.getProperties().getProperty("fileName"));
        assertEquals(3, new File(project.getDirectory(), "kitchen.jpg").length());
        // A different name is saved, so the later lookup can only return "room.jpg" if it reads
        // the saved project and does not start a new one from kitchen.png.
        project.getProperties().setProperty("fileName", "room.jpg");
        project.save();

        // the rendering put into the gallery leads back to the saved project
        new File(project.getDirectory(), "rendering.png").createNewFile();
        EditGalleryAction.refreshGallery(project);
        File rendering = new File(gallery, "kitchen.png");
        assertTrue(rendering.exists());
        assertEquals("room.jpg", EditGalleryAction.getProject(rendering).getProperties().getProperty("fileName"));
    }
}
