/*
 * Parses an XML text with an internal DTD entity, character references, escaped attributes and
 * mixed content, checks the values it yields, then writes the tree with XMLWriter and parses the
 * output again. assertSameTree then compares the two trees node by node, so anything the writer
 * fails to escape or loses shows up as a difference.
 */
package com.belretra.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;

import org.junit.Test;

public class ParserTest {

	private static Document parse(String xml) throws Exception {
		// Encodes the text as UTF-8 to match the encoding the XML declaration states.
		return new Parser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	@Test
	public void writtenDocumentParsesToSameTree() throws Exception {
		Document doc = parse("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<!DOCTYPE offer [<!ENTITY co \"Belretra &amp; Co\">]>\n"
				+ "<offer id=\"7\" note=\"a &quot;b&quot; &lt;c&gt;&#10;d\">\n"
				+ "  <customer name=\"&co;\"/>\n"
				+ "  <line>caf&#233; &amp; tea<b>x</b> end</line>\n"
				+ "  <empty></empty>\n"
				+ "</offer>");
		Element root = doc.getDocumentElement();
		// The character reference for 10 becomes a newline inside the attribute value, and the
		// quote and angle-bracket entities become literal characters.
		assertEquals("a \"b\" <c>\nd", root.getAttribute("note"));
		assertEquals("Belretra & Co", root.getChildElement("customer").getAttribute("name"));
		Element line = root.getChildElement("line");
		// Three children: the text "café & tea", the b element and the text " end".
		assertEquals(3, line.getChildCount());
		assertEquals("caf\u00e9 & tea", line.getChild(0).getNodeValue());
		assertNull(root.getAttribute("missing"));

		StringWriter out = new StringWriter();
		new XMLWriter(out).write(doc);
		assertSameTree(root, parse(out.toString()).getDocumentElement());
	}

	/**
	 * Recursive comparison by node class, name and value; for elements it also compares the
	 * attribute collections with equals and then the children pairwise in order, so a reordered or
	 * missing child fails.
	 */
	private static void assertSameTree(Node expected, Node actual) {
		assertEquals(expected.getClass(), actual.getClass());
		assertEquals(expected.getNodeName(), actual.getNodeName());
		assertEquals(expected.getNodeValue(), actual.getNodeValue());
		if (expected instanceof Element) {
			Element e = (Element) expected;
			Element a = (Element) actual;
			assertEquals(e.attributes, a.attributes);
			assertEquals(e.getChildCount(), a.getChildCount());
			for (int i = 0; i < e.getChildCount(); i++) {
				assertSameTree(e.getChild(i), a.getChild(i));
			}
		}
	}
}
