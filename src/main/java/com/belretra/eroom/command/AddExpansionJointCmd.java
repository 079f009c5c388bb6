/*
 * Lets the user drag out an expansion joint: the press fixes a snapped start, drags move the
 * snapped end while a black preview line is painted, and a release of nonzero length adds the
 * joint to the room and records it as one undoable step.
 */
package com.belretra.eroom.command;

import com.belretra.eroom.ExpansionJoint;
import com.belretra.eroom.undoable.ChangeRoomObjectsAction;

import esign.Vector2d;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.util.Vector;

/**
 * Adds an expansion joint along the line dragged.
 */
public class AddExpansionJointCmd extends Command
{
	private Vector2d start;
	private Vector2d end;

	public AddExpansionJointCmd()
	{
		super("Add Expansion Joint", null);
	}

	public void start()
	{
		start = null;
	}

	public void mousePressed(MouseEvent event, double x, double y)
	{
		start = snapped(x, y);
		end = new Vector2d(start);
	}

	public void mouseDragged(MouseEvent event, double x, double y)
	{
		if (start == null)
			return;
		end = snapped(x, y);
		room.repaint();
	}

	public void mouseReleased(MouseEvent event, double x, double y)
	{
		if (start == null)
			return;
		mouseDragged(event, x, y);
		// The joint is placed by start, angle and length: from (0, 0) to (3, 4) gives length 5 and
		// angle atan2(4, 3), about 0.93 radians.
		double length = Math.sqrt((end.x - start.x)*(end.x - start.x) + (end.y - start.y)*(end.y - start.y));
		if (length > 0.0) {
			ExpansionJoint joint = new ExpansionJoint();
			room.addObject(joint);
			joint.setPlacement(start, Math.atan2(end.y - start.y, end.x - start.x), length);
			Vector created = new Vector();
			created.addElement(joint);
			record(new ChangeRoomObjectsAction(room, created, true));
			finish();
		}
		// Cleared in every case, so a drag back to its start adds nothing.
		start = null;
	}

	public void paint(Graphics2D g, double pixel)
	{
		if (start == null)
			return;
		g.setColor(Color.black);
		g.setStroke(new BasicStroke((float)(2.0 * pixel)));
		g.draw(new Line2D.Double(start.x, start.y, end.x, end.y));
	}
}
