package com.belretra.eroom;

import com.belretra.xml.XMLWriter;

import esign.Vector2d;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A component set into a wall (window, door, niche): it starts at position along the wall from
 * corner 0 and is width long; elevation is the height of its bottom above the floor. Where it
 * reaches the floor and is open to the floor's side, the floor runs into it to nicheDepth(side).
 */
public abstract class WallComponent extends RoomObject
{
	/**
	 * A floor outline point made by a component.
	 */
	public static class Vector2dNiche extends Vector2d
	{
		public Vector2dNiche()
		{
		}
	}

	Wall wall;

	protected double position;
	protected double width = 1.0;
	protected double height = 2.0;
	protected double elevation;

	/**
	 * The same four instances are handed out on every call, moved to the current place.
	 */
	private Vector nichePoints = new Vector();

	protected WallComponent()
	{
		for (int i = 0; i < 4; i++)
			nichePoints.addElement(new Vector2dNiche());
	}

	public double getPosition()
	{
		return position;
	}

	/**
	 * The wall the component is set into, null before.
	 */
	public Wall getWall()
	{
		return wall;
	}

	public double getWidth()
	{
		return width;
	}

	public double getHeight()
	{
		return height;
	}

	public double getElevation()
	{
		return elevation;
	}

	/**
	 * Places the component along its wall.
	 */
	public void setPlacement(double position, double width, double height, double elevation)
	{
		this.position = position;
		this.width = width;
		this.height = height;
		this.elevation = elevation;
	}

	/**
	 * How deep the floor runs into the component from the face on the given side; 0 for not at
	 * all.
	 */
	protected abstract double getNicheDepth(int side);

	public boolean includeNicheInFloor(int side)
	{
		return elevation == 0.0 && getNicheDepth(side) > 0.0;
	}

	/**
	 * The floor outline around the component on the given side, in the order of the wall from
	 * corner 0: on the face at the start, inside the wall at the start, inside at the end, on the
	 * face at the end.
	 */
	public Vector getNichePoints(int side, double[] depthCoords)
	{
		Vector2d start = wall.getPoint(0), end = wall.getPoint(1);
		double length = wall.getLength();
		double dx = (end.x - start.x) / length, dy = (end.y - start.y) / length;
		// the floor face and the way into the wall along the left normal (-dy, dx)
		double face = (side == 0) ? depthCoords[1] : depthCoords[0];
		double inner = face + ((side == 0) ? -1 : 1) * getNicheDepth(side);
		double[] along = {position, position, position + width, position + width};
		double[] depth = {face, inner, inner, face};
		for (int i = 0; i < 4; i++) {
			Vector2d point = (Vector2d)nichePoints.elementAt(i);
			point.set(start.x + along[i]*dx - depth[i]*dy, start.y + along[i]*dy + depth[i]*dx);
		}
		return nichePoints;
	}

	// ==========================================================================
	// XML
	// ==========================================================================

	public void writeAttributes(XMLWriter writer) throws IOException
	{
		super.writeAttributes(writer);
		writer.writeAttribute("position", Double.toString(position));
		writer.writeAttribute("width", Double.toString(width));
		writer.writeAttribute("height", Double.toString(height));
		writer.writeAttribute("elevation", Double.toString(elevation));
	}

	public boolean parseAttributes(Hashtable attrs)
	{
		String value;
		if ((value = (String)attrs.get("position")) != null)
			position = Double.parseDouble(value);
		if ((value = (String)attrs.get("width")) != null)
			width = Double.parseDouble(value);
		if ((value = (String)attrs.get("height")) != null)
			height = Double.parseDouble(value);
		if ((value = (String)attrs.get("elevation")) != null)
			elevation = Double.parseDouble(value);
		return super.parseAttributes(attrs);
	}
}
