package com.belretra.parkettstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.belretra.util.ApplicationConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.JMenu;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MenuBuilderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void clearFolder() {
		System.clearProperty("test.appfolder");
	}

	private static JMenu findMenu(JMenu menu, String text) {
		for (int i = 0; i < menu.getItemCount(); i++) {
			if (menu.getItem(i) instanceof JMenu && text.equals(menu.getItem(i).getText()))
				return (JMenu) menu.getItem(i);
		}
		return null;
	}

	// the menu keys as the installation ships them (the tests run in app/)
	@Test
	public void fileMenuHasTheRecentFilesSubmenu() throws IOException {
		System.setProperty("test.appfolder", tmp.getRoot().getPath());
		Properties shipped = new Properties();
		InputStream in = new FileInputStream("config/ParkettstudioClient.properties");
		shipped.load(in);
		in.close();
		for (Iterator i = shipped.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			if (((String) e.getKey()).startsWith("Menu."))
				ApplicationConfig.current.setLocalizedString((String) e.getKey(), (String) e.getValue());
		}

		MenuBuilder builder = new MenuBuilder(null);
		JMenu file = builder.createMenu("Menu.file");

		assertEquals("File", file.getText());
		JMenu recent = findMenu(file, "Recent files");
		assertNotNull(recent);
		assertTrue(Arrays.asList(recent.getMenuListeners()).contains(
				builder.getRecentFiles().getMenuHandler()));
		JMenu favorites = findMenu(file, "Favorites");
		assertNotNull(favorites);
		// the add and edit actions; the favorites follow when the menu opens
		assertEquals(2, favorites.getMenuComponentCount());
		File folder = new File(tmp.getRoot(), "favorites");
		folder.mkdirs();
		for (int i = 0; i < 2; i++) {
			// a picture beside each file is its icon
			new File(folder, "room" + i + ".xml").createNewFile();
			new File(folder, "room" + i + ".jpg").createNewFile();
		}
		favorites.setSelected(true);
		// a separator, then the files
		assertEquals(5, favorites.getMenuComponentCount());
		Set names = new HashSet();
		for (int i = 3; i < 5; i++)
			names.add(favorites.getItem(i).getText());
		assertEquals(new HashSet(Arrays.asList(new String[] { "room0", "room1" })), names);
	}
}
