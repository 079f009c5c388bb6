package com.belretra.eroom;

import com.belretra.util.Log;
import com.belretra.xml.XMLWriter;

import esign.BoundingBox;
import esign.FloorEntry;
import esign.Vector2d;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * An object of the room. It lives in a room (EroomViewer) from addObject to removeObject, has
 * an ID there, groups of parameters, 2D/3D representations and the dimensioning lines that
 * measure it. In XML it is one element: the attributes are written and read first, then the
 * children; references to other objects are kept as IDs and resolved once the whole room is
 * read (resolveIDs).
 */
public abstract class RoomObject
{
	protected EroomViewer room;
	protected Vector parameterGroups = new Vector();
	protected Vector representations = new Vector();
	protected Vector dimensioningLines = new Vector();

	/**
	 * -1 until the room gives an ID.
	 */
	private int id = -1;
	private int enabled = 0xffff;

	/**
	 * Classes of the representations to make when added, set by copyRepresentations.
	 */
	private Vector copiedRepresentations;

	/**
	 * The keys of the accessories read, until the object comes into a room; null for none.
	 */
	private String accessories;

	public abstract String getXMLTagName();

	public int getID()
	{
		return id;
	}

	void setID(int id)
	{
		this.id = id;
	}

	public EroomViewer getRoom()
	{
		return room;
	}

	/**
	 * Bit flags of the controls the user may use on this object (0xffff all, 0 none).
	 */
	public void setEnabled(int enabled)
	{
		this.enabled = enabled;
	}

	public boolean isEnabled(int flags)
	{
		return (enabled & flags) == flags;
	}

	/**
	 * The corners of the object; a dimensioning line end refers to one by its index.
	 */
	public Vector getPoints()
	{
		return new Vector();
	}

	public BoundingBox getBounds()
	{
		Vector points = getPoints();
		double[][] polygon = new double[2][points.size()];
		for (int i = 0; i < points.size(); i++) {
			Vector2d point = (Vector2d)points.elementAt(i);
			polygon[0][i] = point.x;
			polygon[1][i] = point.y;
		}
		return toBounds(polygon);
	}

	/**
	 * The plan box of a polygon (row 0 x, row 1 y): x, y, width and height; z and depth are 0.
	 */
	public BoundingBox toBounds(double[][] polygon)
	{
		BoundingBox bounds = new BoundingBox();
		if (polygon[0].length == 0)
			return bounds;
		double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
		double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (int i = 0; i < polygon[0].length; i++) {
			minX = Math.min(minX, polygon[0][i]);
			maxX = Math.max(maxX, polygon[0][i]);
			minY = Math.min(minY, polygon[1][i]);
			maxY = Math.max(maxY, polygon[1][i]);
		}
		bounds.x = minX;
		bounds.y = minY;
		bounds.width = maxX - minX;
		bounds.height = maxY - minY;
		return bounds;
	}

	public void update()
	{
		updateRepresentations();
		updateDimensioningLines();
	}

	// ==========================================================================
	// ROOM
	// ==========================================================================

	/**
	 * Called by the room after this object was added.
	 */
	public void processAdd()
	{
	}

	/**
	 * Called by the room while this object is removed; room is still set.
	 */
	public void processRemoval()
	{
	}

	// ==========================================================================
	// REPRESENTATIONS
	// ==========================================================================

	/**
	 * Creates the representations the factory makes for this object, or those of the kinds
	 * copied from another object; the room calls it when the object is added.
	 */
	void createRepresentations()
	{
		if (copiedRepresentations == null) {
			representations = RepresentationFactory.getInstance().createRepresentations(this);
			return;
		}
		representations = new Vector();
		Enumeration enumeration = copiedRepresentations.elements();
		while (enumeration.hasMoreElements()) {
			Object representation = RepresentationFactory.getInstance().createRepresentation(
					this, (Class)enumeration.nextElement());
			if (representation != null)
				representations.addElement(representation);
		}
		copiedRepresentations = null;
	}

	/**
	 * Drops the representations; the room calls it when the object is removed.
	 */
	void removeRepresentations()
	{
		Enumeration enumeration = representations.elements();
		while (enumeration.hasMoreElements())
			RepresentationFactory.getInstance().removeRepresentation(enumeration.nextElement());
		representations = new Vector();
	}

	/**
	 * Gives this object representations of the same kinds as the source has; outside a room
	 * they are made when the object is added.
	 */
	public void copyRepresentations(RoomObject source)
	{
		copiedRepresentations = new Vector();
		Enumeration enumeration = source.representations.elements();
		while (enumeration.hasMoreElements())
			copiedRepresentations.addElement(enumeration.nextElement().getClass());
		if (room != null) {
			removeRepresentations();
			createRepresentations();
			updateRepresentations();
		}
	}

	public Vector getRepresentations()
	{
		return representations;
	}

	public void updateRepresentations()
	{
		if (room != null && !room.isRepresentationUpdateEnabled())
			return;
		Enumeration enumeration = representations.elements();
		while (enumeration.hasMoreElements())
			RepresentationFactory.getInstance().updateRepresentation(enumeration.nextElement());
	}

	// ==========================================================================
	// PARAMETERS
	// ==========================================================================

	/**
	 * The groups of parameters shown for the object.
	 */
	public Vector getParameterGroups()
	{
		return parameterGroups;
	}

	/**
	 * Takes over the values of the source's parameters that have values (the source is of the
	 * same class); parameters without a value (actions) are left alone.
	 */
	public void copyParameters(RoomObject source)
	{
		for (int i = 0; i < parameterGroups.size() && i < source.parameterGroups.size(); i++) {
			Vector parameters = ((ParameterGroup)parameterGroups.elementAt(i)).getParameters();
			for (int j = 0; j < parameters.size(); j++) {
				Parameter parameter = (Parameter)parameters.elementAt(j);
				try {
					Object value = parameter.getValue(source);
					if (value != null)
						parameter.apply(this, value);
				} catch (Exception exception) {
					Log.exception(exception);
				}
			}
		}
	}

	// ==========================================================================
	// DIMENSIONING LINES
	// ==========================================================================

	/**
	 * The dimensioning lines with an end on this object.
	 */
	public Vector getDimensioningLines()
	{
		return dimensioningLines;
	}

	public void updateDimensioningLines()
	{
		Enumeration enumeration = dimensioningLines.elements();
		while (enumeration.hasMoreElements())
			((DimensioningLine)enumeration.nextElement()).update();
	}

	// ==========================================================================
	// XML
	// ==========================================================================

	public void writeXML(XMLWriter writer) throws IOException
	{
		writer.startElement(getXMLTagName());
		writeAttributes(writer);
		writeChildren(writer);
		writer.endElement();
	}

	public void writeAttributes(XMLWriter writer) throws IOException
	{
		writer.writeAttribute("id", Integer.toString(id));
		Vector items = room != null ? room.getAccessories(this) : new Vector();
		StringBuffer keys = new StringBuffer();
		for (int i = 0; i < items.size(); i++)
			keys.append(i > 0 ? " " : "").append(((FloorEntry)items.elementAt(i)).getIdentifier());
		if (keys.length() > 0)
			writer.writeAttribute("accessories", keys.toString());
	}

	public void writeChildren(XMLWriter writer) throws IOException
	{
	}

	/**
	 * Reads the attributes of the element (name to String value).
	 *
	 * @return false if the element cannot make this object
	 */
	public boolean parseAttributes(Hashtable attrs)
	{
		String value;
		if ((value = (String)attrs.get("id")) != null)
			id = Integer.parseInt(value);
		accessories = (String)attrs.get("accessories");
		return true;
	}

	/**
	 * Puts the accessories read into the room's list of the object.
	 */
	void takeAccessories()
	{
		StringTokenizer keys = new StringTokenizer(accessories != null ? accessories : "");
		while (keys.hasMoreTokens())
			room.getAccessories(this).addElement(new FloorEntry(keys.nextToken()));
		accessories = null;
	}

	/**
	 * Takes a child element, already read into an object.
	 *
	 * @return false if the child cannot be taken
	 */
	public boolean parseChildren(Object child, String tagName)
	{
		return true;
	}

	/**
	 * Looks up the objects named by ID in the attributes; called when the whole room is read.
	 */
	public void resolveIDs()
	{
	}

	/**
	 * A Vector2d attribute value, "x y".
	 */
	static String format(Vector2d point)
	{
		return point.x + " " + point.y;
	}

	static Vector2d parsePoint(String value)
	{
		int space = value.indexOf(' ');
		return new Vector2d(Double.parseDouble(value.substring(0, space)),
				Double.parseDouble(value.substring(space + 1)));
	}
}
