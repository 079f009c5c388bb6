/*
 * Checks that RecentFilesMenu keeps its recent-file list in the global ApplicationConfig settings
 * under OpenSaveMRU.Floorstudio, newest first and capped at four entries. The test empties that
 * element, adds five files and re-adds one. It then writes the settings document as XML and parses
 * it back to read the order the settings file would hold.
 */
package com.belretra.parkettstudio.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belretra.util.ApplicationConfig;
import com.belretra.xml.Document;
import com.belretra.xml.Element;
import com.belretra.xml.Parser;
import com.belretra.xml.XMLWriter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RecentFilesMenuTest {

	private static final String MRU = "OpenSaveMRU.Floorstudio";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void keepsNewestFirstAndAtMostFourInTheSettings() throws IOException {
		// The settings are global, so entries from earlier runs are removed first; going backwards
		// keeps the remaining indices valid while removing.
		Element root = ApplicationConfig.settings.getDocumentElement(MRU);
		for (int i = root.getChildCount() - 1; i >= 0; i--)
			root.removeChild(root.getChild(i));

		RecentFilesMenu menu = new RecentFilesMenu("RecentFilesMenu", true);
		String[] names = { "a.xml", "b.xml", "c.xml", "d.xml", "e.xml" };
		// After a through e, the cap of four leaves e, d, c, b; re-adding c below moves it to the
		// front, giving c, e, d, b.
		for (int i = 0; i < names.length; i++)
			menu.addRecentFile(new File(tmp.getRoot(), names[i]));
		// a file already in the list moves to the front
		menu.addRecentFile(new File(tmp.getRoot(), "c.xml"));
		assertTrue(root.getOwnerDocument().isChanged());

		// the list as the settings file holds it
		StringWriter w = new StringWriter();
		// The round trip through XMLWriter and Parser reads each entry's name attribute, which
		// holds the file's absolute path.
		new XMLWriter(w).write(root.getOwnerDocument());
		Document read = new Parser().parse(new ByteArrayInputStream(w.toString().getBytes("UTF-8")));
		Element list = read.getDocumentElement().getChildElement(MRU);
		List paths = new ArrayList();
		for (int i = 0; i < list.getChildCount(); i++)
			paths.add(((Element) list.getChild(i)).getAttribute("name"));

		List expected = new ArrayList();
		String[] order = { "c.xml", "e.xml", "d.xml", "b.xml" };
		for (int i = 0; i < order.length; i++)
			expected.add(new File(tmp.getRoot(), order[i]).getAbsolutePath());
		assertEquals(expected, paths);
	}
}
