/*
 * Lets the user drag out a dimensioning line: the press fixes the start, drags move the end, and
 * the release adds the line to the room as one undoable step and finishes. Each end takes the
 * nearest object corner within the hit radius, else the snapped point; start is null outside a
 * drag, which turns off dragging, releasing and painting.
 */
package com.belretra.eroom.command;

import com.belretra.eroom.DimensioningLine;
import com.belretra.eroom.RoomObject;
import com.belretra.eroom.undoable.ChangeRoomObjectsAction;

import esign.Vector2d;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.util.List;
import java.util.Vector;

/**
 * Adds a dimensioning line along the line dragged. An end put on a corner of an object is
 * connected to it and follows it.
 */
public class AddDimensioningLineCmd extends Command
{
	private Vector2d start;
	private Vector2d end;

	public AddDimensioningLineCmd()
	{
		super("Add Dimensioning Line", null);
	}

	public void start()
	{
		start = null;
	}

	public void mousePressed(MouseEvent event, double x, double y)
	{
		Object[] corner = findCorner(x, y);
		// The corner point is copied, so moving the end never moves the object's own corner.
		start = (corner != null) ? new Vector2d((Vector2d)corner[2]) : snapped(x, y);
		end = new Vector2d(start);
	}

	public void mouseDragged(MouseEvent event, double x, double y)
	{
		if (start == null)
			return;
		Object[] corner = findCorner(x, y);
		end = (corner != null) ? new Vector2d((Vector2d)corner[2]) : snapped(x, y);
		room.repaint();
	}

	public void mouseReleased(MouseEvent event, double x, double y)
	{
		if (start == null)
			return;
		// The release position becomes the final end, just as a drag would set it.
		mouseDragged(event, x, y);
		if (!start.equals(end)) {
			DimensioningLine line = new DimensioningLine();
			room.addObject(line);
			Vector2d[] ends = {start, end};
			for (int i = 0; i < 2; i++) {
				// The ends are searched again to connect the line to its corners; a corner lying
				// exactly on an end is at distance 0, so it is found again unless another corner
				// shares that spot.
				Object[] corner = findCorner(ends[i].x, ends[i].y);
				if (corner != null)
					line.connect(i, (RoomObject)corner[0], ((Integer)corner[1]).intValue());
				else
					line.setPoint(i, ends[i].x, ends[i].y);
			}
			Vector created = new Vector();
			created.addElement(line);
			record(new ChangeRoomObjectsAction(room, created, true));
			finish();
		}
		// Cleared in every case, so a drag of zero length adds nothing and does not finish the
		// command.
		start = null;
	}

	/**
	 * The nearest corner of an object within the hit radius: {object, index, point}, or null.
	 */
	private Object[] findCorner(double x, double y)
	{
		Object[] found = null;
		double best = getHitRadius();
		List objects = room.getObjects();
		for (int i = 0; i < objects.size(); i++) {
			RoomObject object = (RoomObject)objects.get(i);
			// Other dimensioning lines offer no corners to attach to.
			if (object instanceof DimensioningLine)
				continue;
			Vector points = object.getPoints();
			for (int j = 0; j < points.size(); j++) {
				Vector2d point = (Vector2d)points.elementAt(j);
				double distance = Math.sqrt((point.x - x)*(point.x - x) + (point.y - y)*(point.y - y));
				// With <= and best shrinking to each hit, the nearest corner wins and a later one
				// wins a tie; with radius 0.1 and corners at 0.05 then 0.03, the second is
				// returned.
				if (distance <= best) {
					best = distance;
					found = new Object[] {object, Integer.valueOf(j), point};
				}
			}
		}
		return found;
	}

	public void paint(Graphics2D g, double pixel)
	{
		if (start == null)
			return;
		g.setColor(Color.blue);
		g.setStroke(new BasicStroke((float)pixel));
		g.draw(new Line2D.Double(start.x, start.y, end.x, end.y));
	}
}
