/*
 * Tests two helpers in Utilities: relative paths inside a base folder, and copying a List into an
 * array of a given type.
 */
package com.belretra.util;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilitiesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void relativePathOnlyInsideTheBase() throws Exception {
        File base = tmp.newFolder("patterns");
        assertEquals("herringbone" + File.separator + "a.xml",
                Utilities.getRelativePath(base, new File(base, "herringbone/a.xml")));
        // The base folder itself gives an empty path.
        assertEquals("", Utilities.getRelativePath(base, base));
        // A sibling whose name starts with the base name is outside it and gives null.
        assertNull(Utilities.getRelativePath(base, tmp.newFolder("patterns2")));
    }

    @Test
    public void toArrayMakesAnArrayOfTheGivenType() {
        List names = new ArrayList();
        names.add("oak");
        names.add("ash");
        // The result is created with the given element type, so the cast to String[] succeeds.
        String[] array = (String[]) Utilities.toArray(names, String.class);
        assertArrayEquals(new String[] { "oak", "ash" }, array);
    }
}
