package com.belretra.eroom.command;

import com.belretra.eroom.Wall;

import esign.Vector2d;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;

/**
 * Adds a round room: pressed at the centre and dragged out to the radius, it makes a ring of
 * numberOfPoints walls around the circle, with its floor.
 */
public class AddRoundWallGroupCmd extends AddWallCmd
{
	/**
	 * How many walls make up the circle.
	 */
	public static int numberOfPoints = 16;

	private Vector2d center;
	private double radius;

	public AddRoundWallGroupCmd()
	{
		super("Add Round Wall Group", null);
	}

	public void start()
	{
		super.start();
		center = null;
	}

	public void mousePressed(MouseEvent event, double x, double y)
	{
		center = snapped(x, y);
		radius = 0.0;
	}

	public void mouseDragged(MouseEvent event, double x, double y)
	{
		if (center == null)
			return;
		radius = Math.sqrt((x - center.x)*(x - center.x) + (y - center.y)*(y - center.y));
		room.repaint();
	}

	public void mouseMoved(MouseEvent event, double x, double y)
	{
	}

	/**
	 * The walls of a circle are not measured one by one.
	 */
	protected boolean isDimensioned()
	{
		return false;
	}

	public void mouseReleased(MouseEvent event, double x, double y)
	{
		if (center == null)
			return;
		mouseDragged(event, x, y);
		if (radius > 0.0 && numberOfPoints >= 3) {
			Vector2d[] corners = new Vector2d[numberOfPoints];
			for (int i = 0; i < numberOfPoints; i++) {
				double angle = 2.0 * Math.PI * i / numberOfPoints;
				corners[i] = new Vector2d(center.x + radius*Math.cos(angle), center.y + radius*Math.sin(angle));
			}
			addRing(corners);
			end();
		}
		center = null;
	}

	public void paint(Graphics2D g, double pixel)
	{
		if (center == null)
			return;
		g.setColor(Color.darkGray);
		g.setStroke(new BasicStroke((float)(2.0 * pixel)));
		g.draw(new Ellipse2D.Double(center.x - radius, center.y - radius, 2.0*radius, 2.0*radius));
	}
}
