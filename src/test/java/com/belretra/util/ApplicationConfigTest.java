/*
 * Tests ApplicationConfig layering: base settings and strings come from the app folder, a locale
 * file overrides single keys, and changes are written to a user file in the data folder while the
 * app folder is left as it was.
 */
package com.belretra.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ApplicationConfigTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void clearDataFolder() {
        System.clearProperty("test.appfolder");
    }

    private static void write(File f, String text) throws IOException {
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(text.getBytes("ISO-8859-1"));
        out.close();
    }

    @Test
    public void readsSettingsAndStringsAndKeepsChangesInTheDataFolder() throws IOException {
        File app = tmp.newFolder("app");
        File data = tmp.newFolder("data");
        System.setProperty("test.appfolder", data.getPath());
        // Base file holding a setting and the default strings.
        write(new File(app, "config/Test.properties"),
                "Report.dpi=75\nOK=OK\nCANCEL=Cancel\n");
        // The de_DE file overrides only CANCEL. OK falls back to the base file.
        write(new File(app, "language/Test_de_DE.properties"), "CANCEL=Abbrechen\n");

        ApplicationConfig config = new ApplicationConfig(app, "Test", Locale.GERMANY);
        assertEquals("75", config.getPropertyM("Report.dpi"));
        assertEquals("Abbrechen", config.getLocalizedStringM("CANCEL"));
        assertEquals("OK", config.getResourceBundle().get("OK"));
        // A key found in neither file gives null and no exception.
        assertNull(config.getLocalizedStringM("missing"));

        config.setPropertyM("Report.dpi", "150");
        assertTrue(new File(data, "config/Test_user.properties").isFile());
        // A new instance reads the user file, so the change persists.
        assertEquals("150", new ApplicationConfig(app, "Test", Locale.GERMANY).getPropertyM("Report.dpi"));
        // The app's config folder still holds only Test.properties.
        assertEquals(1, new File(app, "config").list().length);
    }
}
