package com.belretra.xml;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.xml.PrettyPrintWriter;

import java.io.Writer;

/**
 * Creates the XStream instances and writers used for the program's XML files.
 */
public final class XMLUtilities {

	private XMLUtilities() {
	}

	/**
	 * Returns a new XStream that reads only the program's own classes (packages esign and
	 * com.belretra) and XStream's default set of basic JDK types (primitives, strings,
	 * numbers, dates, collections and maps).
	 */
	public static XStream createXStream() {
		XStream xs = new XStream();
		XStream.setupDefaultSecurity(xs);
		xs.allowTypesByWildcard(new String[] { "esign.**", "com.belretra.**" });
		return xs;
	}

	/**
	 * Returns an indenting XML writer on the given stream.
	 */
	public static HierarchicalStreamWriter createWriter(Writer writer) {
		return new PrettyPrintWriter(writer);
	}
}
