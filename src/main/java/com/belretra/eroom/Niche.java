package com.belretra.eroom;

import com.belretra.xml.XMLWriter;

import java.io.IOException;
import java.util.Hashtable;

/**
 * A recess in one face of a wall (side 0 or 1), depth deep. A niche down to the floor widens
 * the floor.
 */
public class Niche extends WallComponent
{
	private int side;
	private double depth = 0.1;

	public Niche()
	{
	}

	public String getXMLTagName()
	{
		return "Niche";
	}

	public void setSide(int side, double depth)
	{
		this.side = side;
		this.depth = depth;
	}

	protected double getNicheDepth(int side)
	{
		return (side == this.side) ? depth : 0.0;
	}

	public void writeAttributes(XMLWriter writer) throws IOException
	{
		super.writeAttributes(writer);
		writer.writeAttribute("side", Integer.toString(side));
		writer.writeAttribute("depth", Double.toString(depth));
	}

	public boolean parseAttributes(Hashtable attrs)
	{
		String value;
		if ((value = (String)attrs.get("side")) != null)
			side = Integer.parseInt(value);
		if ((value = (String)attrs.get("depth")) != null)
			depth = Double.parseDouble(value);
		return super.parseAttributes(attrs);
	}
}
