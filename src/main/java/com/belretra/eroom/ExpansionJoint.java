package com.belretra.eroom;

import com.belretra.xml.XMLWriter;

import esign.Orientation;
import esign.Vector2d;
import esign.Vector3;

import java.io.IOException;
import java.util.Hashtable;

/**
 * An expansion joint in the floor: a strip width long and depth wide, starting at position
 * (plan x, y) and turned by angle (radians, counterclockwise in the plan). Lengths are in
 * metres.
 */
public class ExpansionJoint extends RoomObject implements Standalone
{
	private Vector2d position = new Vector2d();
	private double angle;
	private double width = 1.0;
	private double depth = 0.01;

	public ExpansionJoint()
	{
	}

	public String getXMLTagName()
	{
		return "ExpansionJoint";
	}

	/**
	 * Puts the start at position, turned by angle, width long.
	 */
	public void setPlacement(Vector2d position, double angle, double width)
	{
		this.position.set(position);
		this.angle = angle;
		this.width = width;
		update();
	}

	public Vector2d getPosition()
	{
		return position;
	}

	public double getAngle()
	{
		return angle;
	}

	public double getWidthInternal()
	{
		return width;
	}

	public double getDepthInternal()
	{
		return depth;
	}

	/**
	 * The start in 3D: plan y becomes z, as in Floor.getBounds.
	 */
	public Vector3 getTranslation()
	{
		return new Vector3((float)position.x, 0.0f, (float)position.y);
	}

	/**
	 * About the y axis; the plan angle turns x towards z, which is the negative angle in 3D.
	 */
	public Orientation getRotation()
	{
		return new Orientation(0.0f, 1.0f, 0.0f, (float)-angle);
	}

	public void writeAttributes(XMLWriter writer) throws IOException
	{
		super.writeAttributes(writer);
		writer.writeAttribute("position", format(position));
		writer.writeAttribute("angle", Double.toString(angle));
		writer.writeAttribute("width", Double.toString(width));
		writer.writeAttribute("depth", Double.toString(depth));
	}

	public boolean parseAttributes(Hashtable attrs)
	{
		String value;
		if ((value = (String)attrs.get("position")) != null)
			position = parsePoint(value);
		if ((value = (String)attrs.get("angle")) != null)
			angle = Double.parseDouble(value);
		if ((value = (String)attrs.get("width")) != null)
			width = Double.parseDouble(value);
		if ((value = (String)attrs.get("depth")) != null)
			depth = Double.parseDouble(value);
		return super.parseAttributes(attrs);
	}
}
