/*
 * Checks the quote table on an empty temporary database: store gives ids, update writes paths,
 * find and findAll read, and remove deletes. Each test gets a fresh data folder and closes the
 * database afterwards.
 */
package com.belretra.parkettstudio.ui;

import static org.junit.Assert.*;

import esign.Assignment;
import esign.Database;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class QuoteStoreTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void pointDataFolderAtTemp() {
        // Points the data folder at the fresh temporary root, so numbering starts from an empty
        // table.
        System.setProperty("test.appfolder", tmp.getRoot().getPath());
    }

    @After
    public void closeDatabase() {
        // Shut down before the property is cleared so the next test opens a new database in its
        // own folder.
        Database.shutdown();
        System.clearProperty("test.appfolder");
    }

    /** As ProjectEntryHandler stores a quote: store (new id), then update with its paths. */
    @Test
    public void storedQuoteGetsNextIdAndIsFoundWithItsPaths() {
        Database.QuoteTable table = new Database().getQuoteTable();
        Assignment first = new Assignment();
        assertTrue(table.store(first));
        // Ids are strings that count up from "1" in store order.
        assertEquals("1", first.getId());

        Assignment second = new Assignment();
        assertTrue(table.store(second));
        assertEquals("2", second.getId());
        second.setXmlPath("database/xml/2.xml");
        // false means update only, so this needs the row that store created.
        assertTrue(table.update(second, false));

        Assignment found = table.find("2");
        assertEquals("database/xml/2.xml", found.getXmlPath());
        assertEquals(2, table.findAll().size());

        // update without insert needs an existing row
        Assignment unknown = new Assignment();
        unknown.setId("7");
        assertFalse(table.update(unknown, false));
        assertNull(table.find("7"));

        assertTrue(table.remove(first));
        assertNull(table.find("1"));
        // A second remove of the same quote reports false.
        assertFalse(table.remove(first));
    }
}
