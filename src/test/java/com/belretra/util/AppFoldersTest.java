/*
 * Checks that AppFolders, once test.appfolder is set, puts its config folder and data paths under
 * that folder and creates the subfolders it hands out.
 */
package com.belretra.util;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AppFoldersTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void clearDataFolder() {
        // Cleared so later tests in the same JVM do not resolve into this deleted folder.
        System.clearProperty("test.appfolder");
    }

    @Test
    public void dataFolderResolvesUnderTheTestFolder() {
        System.setProperty("test.appfolder", tmp.getRoot().getPath());
        AppFolders.init();
        assertTrue(new File(tmp.getRoot(), "config").isDirectory());
        assertEquals(new File(tmp.getRoot(), "catalog.xml.gz").getAbsolutePath(),
                AppFolders.getPath(35, "catalog.xml.gz"));
        assertTrue(AppFolders.isUserFolderMode());
        // getFolderPath creates the favorites folder as well as returning its path.
        assertTrue(new File(AppFolders.getFolderPath(35, "favorites")).isDirectory());
    }
}
