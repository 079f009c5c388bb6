package com.belretra.parkettstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JMenu;

import org.junit.Test;

public class MenuBuilderTest {

	private static JMenu findMenu(JMenu menu, String text) {
		for (int i = 0; i < menu.getItemCount(); i++) {
			if (menu.getItem(i) instanceof JMenu && text.equals(menu.getItem(i).getText()))
				return (JMenu) menu.getItem(i);
		}
		return null;
	}

	// the File menu of the program started behind the licence check
	@Test
	public void fileMenuHasTheRecentFilesSubmenu() throws Exception {
		ParkettstudioClient client = BehindCheck.client();
		MenuBuilder builder = (MenuBuilder) client.getActionBuilder();
		JMenu file = client.getFrame().getJMenuBar().getMenu(0);

		assertEquals("File", file.getText());
		JMenu recent = findMenu(file, "Recent files");
		assertNotNull(recent);
		assertTrue(Arrays.asList(recent.getMenuListeners()).contains(
				builder.getRecentFiles().getMenuHandler()));
		JMenu favorites = findMenu(file, "Favorites");
		assertNotNull(favorites);
		// the add and edit actions; the favorites follow when the menu opens
		assertEquals(2, favorites.getMenuComponentCount());
		File folder = new File(System.getProperty("test.appfolder"), "favorites");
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
