package com.belretra.xml;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Writes XML to a character stream, either a whole Document or element by element
 * (startElement, writeAttribute, writeText, endElement). Elements holding only elements are
 * indented by one tab per level; inside an element with text nothing is added.
 */
public class XMLWriter {
	private final Writer out;

	/**
	 * Open elements, innermost last.
	 */
	private final ArrayList open = new ArrayList();

	/**
	 * Per open element: bit 1 = has child elements, bit 2 = has text.
	 */
	private final ArrayList content = new ArrayList();

	/**
	 * True while the start tag of the innermost element still takes attributes.
	 */
	private boolean tagOpen;

	private boolean started;

	public XMLWriter(Writer out) {
		this.out = out;
	}

	/**
	 * Writes the XML declaration and the document element with all its content.
	 */
	public void write(Document document) throws IOException {
		out.write("<?xml version=\"1.0\"?>");
		started = true;
		if (document.getDocumentElement() != null) {
			write(document.getDocumentElement());
		}
		out.write("\n");
		out.flush();
	}

	private void write(Element element) throws IOException {
		startElement(element.getNodeName());
		Iterator it = element.attributes.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			writeAttribute((String) entry.getKey(), (String) entry.getValue());
		}
		for (int i = 0; i < element.getChildCount(); i++) {
			Node node = element.getChild(i);
			if (node instanceof Element) {
				write((Element) node);
			} else if (node.getNodeValue() != null) {
				writeText(node.getNodeValue());
			}
		}
		endElement();
	}

	public void startElement(String name) throws IOException {
		closeStartTag();
		if (!open.isEmpty()) {
			int flags = mark(1);
			if ((flags & 2) == 0) {
				newLine(open.size());
			}
		} else if (started) {
			out.write("\n");
		}
		started = true;
		out.write('<');
		out.write(name);
		open.add(name);
		content.add(Integer.valueOf(0));
		tagOpen = true;
	}

	/**
	 * Adds an attribute to the element just started; a null value writes nothing.
	 */
	public void writeAttribute(String name, String value) throws IOException {
		if (!tagOpen) {
			throw new IllegalStateException("attribute " + name + " outside a start tag");
		}
		if (value == null) {
			return;
		}
		out.write(' ');
		out.write(name);
		out.write("=\"");
		escape(value, true);
		out.write('"');
	}

	public void writeText(String text) throws IOException {
		if (open.isEmpty()) {
			throw new IllegalStateException("text outside an element");
		}
		closeStartTag();
		mark(2);
		escape(text, false);
	}

	public void endElement() throws IOException {
		String name = (String) open.remove(open.size() - 1);
		int flags = ((Integer) content.remove(content.size() - 1)).intValue();
		if (tagOpen) {
			out.write("/>");
			tagOpen = false;
			return;
		}
		if (flags == 1) {
			newLine(open.size());
		}
		out.write("</");
		out.write(name);
		out.write('>');
	}

	public void flush() throws IOException {
		out.flush();
	}

	private int mark(int bit) {
		int last = content.size() - 1;
		int flags = ((Integer) content.get(last)).intValue();
		content.set(last, Integer.valueOf(flags | bit));
		return flags;
	}

	private void closeStartTag() throws IOException {
		if (tagOpen) {
			out.write('>');
			tagOpen = false;
		}
	}

	private void newLine(int depth) throws IOException {
		out.write('\n');
		for (int i = 0; i < depth; i++) {
			out.write('\t');
		}
	}

	/**
	 * Escapes markup characters. In attributes, quotes and line breaks/tabs are written as
	 * references so that they read back unchanged.
	 */
	private void escape(String s, boolean attribute) throws IOException {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				out.write("&amp;");
				break;
			case '<':
				out.write("&lt;");
				break;
			case '>':
				out.write("&gt;");
				break;
			case '"':
				out.write(attribute ? "&quot;" : "\"");
				break;
			case '\r':
				out.write("&#13;");
				break;
			case '\n':
				out.write(attribute ? "&#10;" : "\n");
				break;
			case '\t':
				out.write(attribute ? "&#9;" : "\t");
				break;
			default:
				out.write(c);
			}
		}
	}
}
