/*
 * Round trips a document of objects through XStream and checks how the document converter handles
 * versions, aliases and unreadable content. createXStream registers the root alias, the document
 * converter with a version 4.0 profile that aliases Item as "item", and the collection converter,
 * and each test builds a fresh instance from it. One test writes a document and reads it back, and
 * others feed hand-written XML with a newer version, an unknown element inside a collection, and a
 * class from outside the program.
 */
package com.belretra.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.ConversionException;
import com.thoughtworks.xstream.security.ForbiddenClassException;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DocumentConverterTest {

	/**
	 * Test payload with a plain string field and a raw list, so the round trip covers both a text
	 * value and a collection converted element by element.
	 */
	static class Item {
		String name;
		List tags = new ArrayList();
	}

	private static XStream createXStream() {
		XStream xs = XMLUtilities.createXStream();
		xs.alias("floorstudio", SimpleDocument.class);
		DocumentConverter converter = new DocumentConverter(xs);
		xs.registerConverter(converter);
		SafeCollectionConverter.register(xs);
		// The profile's version is what the writer puts on the root, as the "4.0" in the first
		// assertion of the round-trip test shows, and it limits which document versions are
		// accepted on reading.
		DocumentConverter.Profile v4 = new DocumentConverter.Profile(new Version("4.0"));
		v4.alias("item", Item.class);
		converter.addProfile(v4);
		return xs;
	}

	@Test
	public void documentRoundTripsWithProfileAlias() {
		Item item = new Item();
		// The ampersand checks that text is escaped on writing and unescaped on reading.
		item.name = "oak & ash";
		item.tags.add("a");
		SimpleDocument doc = new SimpleDocument();
		doc.add(item);
		// The null entry is written along with the item, but the read document holds one object,
		// so the null does not survive the round trip.
		doc.add(null);
		StringWriter w = new StringWriter();
		createXStream().marshal(doc, XMLUtilities.createWriter(w));
		String xml = w.toString();
		assertTrue(xml, xml.startsWith("<floorstudio version=\"4.0\">"));
		assertTrue(xml, xml.indexOf("<item>") > 0);

		SimpleDocument read = (SimpleDocument) createXStream().fromXML(new StringReader(xml));
		assertEquals(1, read.getObjects().size());
		Item copy = (Item) read.getObjects().get(0);
		assertEquals("oak & ash", copy.name);
		assertEquals(item.tags, copy.tags);
	}

	@Test
	public void newerDocumentVersionIsRefused() {
		try {
			// Version 4.1 is above the only profile, 4.0, so reading fails.
			createXStream().fromXML("<floorstudio version=\"4.1\"><item/></floorstudio>");
			fail();
		} catch (ConversionException e) {
			// the loader looks for the version error as the cause
			assertTrue(e.getCause() instanceof DocumentVersionException);
		}
	}

	@Test
	public void unknownCollectionItemIsSkipped() {
		// "4" is accepted where the profile is "4.0", so versions compare by value rather than as
		// text.
		SimpleDocument doc = (SimpleDocument) createXStream().fromXML("<floorstudio version=\"4\">"
				+ "<item><tags><string>a</string><no-such-type/><string>b</string></tags></item>"
				+ "</floorstudio>");
		Item item = (Item) doc.getObjects().get(0);
		// Two tags remain: the two strings on either side of the unknown element are kept and the
		// unknown element itself is dropped.
		assertEquals(2, item.tags.size());
	}

	@Test(expected = ForbiddenClassException.class)
	public void foreignTypesAreNotRead() {
		// A bare XStream from XMLUtilities, with no aliases or converters added, refuses to
		// instantiate a Swing class.
		XMLUtilities.createXStream().fromXML("<javax.swing.JButton/>");
	}
}
