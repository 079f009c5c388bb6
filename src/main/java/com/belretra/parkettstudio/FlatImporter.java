package com.belretra.parkettstudio;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Imports the rooms of a flat from a room-planner file: each room becomes a ring of walls with
 * its floor (see {@link RoomGenerator}). The file:
 * <pre>
 * &lt;flat&gt;
 *   &lt;room name="Living room"&gt;
 *     &lt;point x="0" y="0"/&gt; &lt;point x="4.5" y="0"/&gt; ...
 *   &lt;/room&gt;
 *   ...
 * &lt;/flat&gt;
 * </pre>
 * The points are the corners of the room's walls, in metres. Rooms with less than three points
 * are left out.
 */
final class FlatImporter {

	private final ParkettstudioClient client;

	FlatImporter(final ParkettstudioClient client) {
		this.client = client;
	}

	/**
	 * @param append true to add the rooms to the open document, false to put them into a new
	 *            document
	 * @return false if the file cannot be read or has no room
	 */
	final boolean importFile(final File file, final boolean append) {
		final List rooms;
		try {
			rooms = readRooms(file);
		} catch (Exception e) {
			ParkettstudioClient.log.log(Level.SEVERE, "Cannot read the flat " + file, e);
			return false;
		}
		if (rooms.isEmpty())
			return false;
		if (!append)
			client.newDocument(false);
		for (int i = 0; i < rooms.size(); i++)
			new RoomGenerator(client, (double[][]) rooms.get(i), false).run();
		return true;
	}

	/**
	 * @return the corners of each room with three points or more, row 0 the x, row 1 the y
	 * @throws Exception if the file is no flat
	 */
	static List readRooms(final File file) throws Exception {
		final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		final Document doc = factory.newDocumentBuilder().parse(file);
		final Element root = doc.getDocumentElement();
		if (!"flat".equals(root.getNodeName()))
			throw new IllegalArgumentException("No flat: " + root.getNodeName());
		final List rooms = new ArrayList();
		final NodeList roomNodes = root.getElementsByTagName("room");
		for (int i = 0; i < roomNodes.getLength(); i++) {
			final NodeList points = ((Element) roomNodes.item(i)).getElementsByTagName("point");
			if (points.getLength() < 3) {
				ParkettstudioClient.log.warning("Room " + (i + 1) + " of " + file + " has less than three points");
				continue;
			}
			final double[][] polygon = new double[2][points.getLength()];
			for (int j = 0; j < points.getLength(); j++) {
				final Element p = (Element) points.item(j);
				polygon[0][j] = Double.parseDouble(p.getAttribute("x"));
				polygon[1][j] = Double.parseDouble(p.getAttribute("y"));
			}
			rooms.add(polygon);
		}
		return rooms;
	}
}
