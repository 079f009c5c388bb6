package com.belretra.eroom.xml;

import com.belretra.eroom.EroomViewer;
import com.belretra.xml.XMLWriter;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.ConversionException;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.XMLConstants;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Converts the room of the 2D editor (element "Room" of the project document). The objects
 * are written and read by the room itself (EroomViewer.writeXML, readXML); this converter
 * carries their elements over into and out of the document.
 */
public class EroomViewerConverter implements Converter
{
	private EroomViewer viewer;

	/**
	 * @param viewer the room the objects read are put into; null skips them
	 */
	public EroomViewerConverter(EroomViewer viewer)
	{
		this.viewer = viewer;
	}

	/**
	 * Makes the XStream write and read rooms with this converter.
	 */
	public void setupXStream(XStream xstream)
	{
		xstream.alias("Room", EroomViewer.class);
		xstream.registerConverter(this);
	}

	public boolean canConvert(Class type)
	{
		return type == EroomViewer.class;
	}

	public void marshal(Object source, final HierarchicalStreamWriter writer, MarshallingContext context)
	{
		StringWriter text = new StringWriter();
		try {
			((EroomViewer)source).writeXML(new XMLWriter(text));
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			// the children of <Room> go into the node of the room
			factory.newSAXParser().parse(new InputSource(new StringReader(text.toString())), new DefaultHandler() {
				private int depth;

				public void startElement(String uri, String localName, String qName, Attributes attributes)
				{
					if (depth++ == 0)
						return;
					writer.startNode(qName);
					for (int i = 0; i < attributes.getLength(); i++)
						writer.addAttribute(attributes.getQName(i), attributes.getValue(i));
				}

				public void endElement(String uri, String localName, String qName)
				{
					if (--depth > 0)
						writer.endNode();
				}
			});
		} catch (Exception exception) {
			throw new ConversionException("cannot write the room", exception);
		}
	}

	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context)
	{
		if (viewer == null)
			return null;
		StringWriter text = new StringWriter();
		try {
			XMLWriter writer = new XMLWriter(text);
			writer.startElement("Room");
			copyChildren(reader, writer);
			writer.endElement();
			writer.flush();
			viewer.readXML(new ByteArrayInputStream(text.toString().getBytes("UTF-8")));
		} catch (IOException exception) {
			throw new ConversionException("cannot read the room", exception);
		}
		return viewer;
	}

	private static void copyChildren(HierarchicalStreamReader reader, XMLWriter writer) throws IOException
	{
		while (reader.hasMoreChildren()) {
			reader.moveDown();
			writer.startElement(reader.getNodeName());
			for (int i = 0; i < reader.getAttributeCount(); i++)
				writer.writeAttribute(reader.getAttributeName(i), reader.getAttribute(i));
			copyChildren(reader, writer);
			writer.endElement();
			reader.moveUp();
		}
	}
}
