package com.belretra.xml;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.xml.PrettyPrintWriter;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.util.zip.GZIPInputStream;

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
	 * Reads the UTF-8 XML file at {@code path} (gzip if the name ends with .gz) into {@code root}.
	 */
	public static void fromXML(XStream xs, String path, Object root) throws IOException {
		InputStream in = new BufferedInputStream(new FileInputStream(path));
		if (path.toLowerCase().endsWith(".gz")) {
			in = new GZIPInputStream(in, 65536);
		}
		Reader r = new InputStreamReader(in, "UTF-8");
		try {
			xs.fromXML(r, root);
		} finally {
			r.close();
		}
	}

	/**
	 * Returns an indenting XML writer on the given stream.
	 */
	public static HierarchicalStreamWriter createWriter(Writer writer) {
		return new PrettyPrintWriter(writer);
	}
}
