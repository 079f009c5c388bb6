package com.belretra.eroom;

import com.belretra.xml.XMLWriter;

import esign.Vector2d;

import java.io.IOException;
import java.util.Hashtable;

/**
 * A dimension between two points. Each end is either free or connected to a corner of another
 * object (the target and the index of the corner in its getPoints()); a connected end follows
 * the corner.
 */
public class DimensioningLine extends RoomObject implements Standalone
{
	private Vector2d[] points = {new Vector2d(), new Vector2d()};
	private RoomObject[] targets = new RoomObject[2];
	private int[] targetPointsIndices = {-1, -1};

	/**
	 * Target IDs read from XML, -1 for none.
	 */
	private int[] pendingTargetIds = {-1, -1};

	public DimensioningLine()
	{
	}

	public String getXMLTagName()
	{
		return "DimensioningLine";
	}

	public Vector2d getPoint(int end)
	{
		return points[end];
	}

	/**
	 * Puts a free end at (x, y).
	 */
	public void setPoint(int end, double x, double y)
	{
		points[end].set(x, y);
		updateRepresentations();
	}

	/**
	 * @return the object the end is connected to, or null
	 */
	public RoomObject getTarget(int end)
	{
		return targets[end];
	}

	public int getTargetPointsIndex(int end)
	{
		return targetPointsIndices[end];
	}

	/**
	 * Connects the end to the corner pointsIndex of target.
	 */
	public void connect(int end, RoomObject target, int pointsIndex)
	{
		disconnect(end);
		targets[end] = target;
		targetPointsIndices[end] = pointsIndex;
		if (!target.getDimensioningLines().contains(this))
			target.getDimensioningLines().addElement(this);
		update();
	}

	/**
	 * Frees the end where it is.
	 */
	public void disconnect(int end)
	{
		RoomObject target = targets[end];
		if (target == null)
			return;
		targets[end] = null;
		targetPointsIndices[end] = -1;
		if (targets[1 - end] != target)
			target.getDimensioningLines().removeElement(this);
	}

	public void update()
	{
		for (int end = 0; end < 2; end++) {
			if (targets[end] != null && targetPointsIndices[end] < targets[end].getPoints().size())
				points[end].set((Vector2d)targets[end].getPoints().elementAt(targetPointsIndices[end]));
		}
		updateRepresentations();
	}

	public void processRemoval()
	{
		disconnect(0);
		disconnect(1);
	}

	public void writeAttributes(XMLWriter writer) throws IOException
	{
		super.writeAttributes(writer);
		for (int end = 0; end < 2; end++) {
			writer.writeAttribute("point" + end, format(points[end]));
			if (targets[end] != null) {
				writer.writeAttribute("target" + end, Integer.toString(targets[end].getID()));
				writer.writeAttribute("index" + end, Integer.toString(targetPointsIndices[end]));
			}
		}
	}

	public boolean parseAttributes(Hashtable attrs)
	{
		String value;
		for (int end = 0; end < 2; end++) {
			if ((value = (String)attrs.get("point" + end)) != null)
				points[end] = parsePoint(value);
			if ((value = (String)attrs.get("target" + end)) != null)
				pendingTargetIds[end] = Integer.parseInt(value);
			if ((value = (String)attrs.get("index" + end)) != null)
				targetPointsIndices[end] = Integer.parseInt(value);
		}
		return super.parseAttributes(attrs);
	}

	public void resolveIDs()
	{
		for (int end = 0; end < 2; end++) {
			if (pendingTargetIds[end] != -1) {
				RoomObject target = room.getObjectByID(pendingTargetIds[end]);
				int index = targetPointsIndices[end];
				pendingTargetIds[end] = -1;
				if (target != null)
					connect(end, target, index);
			}
		}
	}
}
