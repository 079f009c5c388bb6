/*
 * Writes the document out as XML text with XMLWriter, parses that text again with a SAX parser,
 * and replays each parsed element as a node on the XStream writer. A depth counter picks out the
 * outermost element so that it alone is renamed. Text is gathered per element in a buffer shared
 * by the handler's callbacks.
 */
package esign;

import com.belretra.xml.Document;
import com.belretra.xml.XMLWriter;
import com.thoughtworks.xstream.converters.ConversionException;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.XMLConstants;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Turns an offer document of the former format (root "offer") into a project document (root
 * "floorstudio") for the XStream reader: the root is renamed, its attributes and content are
 * carried over as they are.
 */
public class DocumentTransformer
{
	public DocumentTransformer()
	{
	}

	public void transform(Document document, final HierarchicalStreamWriter writer)
	{
		// A document without a root element writes nothing.
		if (document.getDocumentElement() == null)
			return;
		try {
			StringWriter text = new StringWriter();
			new XMLWriter(text).write(document);
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			factory.newSAXParser().parse(new InputSource(new StringReader(text.toString())), new DefaultHandler() {
				private int depth;
				private StringBuffer value = new StringBuffer();

				public void startElement(String uri, String localName, String qName, Attributes attributes)
				{
					// Only the first element opened, when depth is still 0, becomes "floorstudio";
					// every nested element keeps its qualified name.
					writer.startNode(depth++ == 0 ? "floorstudio" : qName);
					for (int i = 0; i < attributes.getLength(); i++)
						writer.addAttribute(attributes.getQName(i), attributes.getValue(i));
					value.setLength(0);
				}

				public void characters(char[] ch, int start, int length)
				{
					value.append(ch, start, length);
				}

				public void endElement(String uri, String localName, String qName)
				{
					// The buffer holds only the text since the last start or end tag, and text
					// made only of whitespace is not written.
					if (value.toString().trim().length() > 0)
						writer.setValue(value.toString());
					value.setLength(0);
					depth--;
					writer.endNode();
				}
			});
			writer.flush();
		} catch (Exception exception) {
			// Any parser or writer failure comes back as a ConversionException, with the cause
			// attached.
			throw new ConversionException("cannot transform the offer document", exception);
		}
	}
}
