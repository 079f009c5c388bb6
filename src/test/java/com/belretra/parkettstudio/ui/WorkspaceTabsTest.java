/*
 * Checks WorkspaceTabs, which pairs each toggle button with a workspace component under a shared
 * string id. select ticks that id's button, shows its workspace and hides the others, and ids are
 * indexed in the order they were added.
 */
package com.belretra.parkettstudio.ui;

import static org.junit.Assert.*;

import javax.swing.JLabel;
import javax.swing.JToggleButton;

import org.junit.Test;

public class WorkspaceTabsTest {

    @Test
    public void selectShowsTheWorkspaceOfTheTab() {
        WorkspaceTabs tabs = new WorkspaceTabs();
        JToggleButton galleryTab = WorkspaceTabs.createTabButton("Gallery", false, true);
        JToggleButton quoteTab = WorkspaceTabs.createTabButton("Quote", false, true);
        // Button and workspace are matched by the same id string, so both must be added under
        // "gallery" and "quote".
        tabs.addButton("gallery", galleryTab);
        tabs.addButton("quote", quoteTab);
        JLabel gallery = new JLabel("g");
        JLabel quote = new JLabel("q");
        tabs.addWorkspace("gallery", gallery);
        tabs.addWorkspace("quote", quote);

        assertEquals(2, tabs.getTabCount());
        assertEquals(1, tabs.indexOf("quote"));
        assertEquals(-1, tabs.indexOf("browser"));
        assertEquals("quote", tabs.getId(1));
        // Nothing is selected until select is called.
        assertNull(tabs.getSelected());

        tabs.select("quote");
        assertEquals("quote", tabs.getSelected());
        assertTrue(quoteTab.isSelected());
        assertTrue(quote.isVisible());
        // Selecting one tab hides the other tab's workspace.
        assertFalse(gallery.isVisible());

        tabs.select("gallery");
        assertTrue(galleryTab.isSelected());
        assertFalse(quoteTab.isSelected());
        assertTrue(gallery.isVisible());

        // an id without tab changes nothing
        tabs.select("browser");
        // An unknown id leaves the current selection and visibility as they were.
        assertEquals("gallery", tabs.getSelected());
    }
}
