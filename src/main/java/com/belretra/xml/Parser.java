/*
 * A SAX handler builds the Document as events arrive. Each start tag makes an element and attaches
 * it to the innermost open element, or makes it the document element when none is open. Text
 * chunks gather in a buffer until the next tag boundary, and each end tag closes the innermost
 * element. After parsing, the document's changed flag is cleared.
 */
package com.belretra.xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an XML stream into a Document, using the JDK's SAX parser. Entities and character
 * references are resolved; external entities and DTDs are not loaded. Text that is only
 * white space (the indentation between elements) is dropped; comments and processing
 * instructions are skipped.
 */
public class Parser {

	public Document parse(InputStream in) throws IOException {
		Handler handler = new Handler();
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(false);
			factory.setValidating(false);
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			SAXParser parser = factory.newSAXParser();
			parser.parse(in, handler);
		} catch (SAXException e) {
			// Parse and configuration failures both surface as IOException with the cause kept, so
			// callers handle one exception type.
			throw new IOException("XML parse error: " + e.getMessage(), e);
		} catch (ParserConfigurationException e) {
			throw new IOException("XML parser not available: " + e.getMessage(), e);
		}
		// Resets the changed flag so the tree just read starts out unmodified.
		handler.document.setChanged(false);
		return handler.document;
	}

	private static final class Handler extends DefaultHandler {
		final Document document = new Document();

		/**
		 * Open elements, innermost last.
		 */
		private final ArrayList open = new ArrayList();

		private final StringBuffer text = new StringBuffer();

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			// Text seen before this tag belongs to the enclosing element, so it is flushed first.
			// In <a>x<b/>y</a>, "x" is added to a before b, and "y" after it.
			flushText();
			Element element = document.createElement(qName);
			for (int i = 0; i < attributes.getLength(); i++) {
				element.setAttribute(attributes.getQName(i), attributes.getValue(i));
			}
			// An empty stack means this is the outermost element.
			if (open.isEmpty()) {
				document.setDocumentElement(element);
			} else {
				((Element) open.get(open.size() - 1)).insertChild(element, -1);
			}
			open.add(element);
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			flushText();
			// Pops the innermost element; SAX reports start and end tags in nested, balanced
			// order.
			open.remove(open.size() - 1);
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			// SAX may deliver one run of text in several calls, so chunks are appended here and
			// become a single node only at the next tag.
			text.append(ch, start, length);
		}

		private void flushText() {
			if (text.length() > 0) {
				// Text outside the document element and runs of only white space are discarded. A
				// run with any non-blank character keeps its surrounding white space. The buffer
				// is cleared either way.
				if (!open.isEmpty() && text.toString().trim().length() > 0) {
					((Element) open.get(open.size() - 1)).insertChild(new Node(text.toString()), -1);
				}
				text.setLength(0);
			}
		}
	}
}
