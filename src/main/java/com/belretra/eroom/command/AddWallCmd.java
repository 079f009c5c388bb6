package com.belretra.eroom.command;

import com.belretra.eroom.DimensioningLine;
import com.belretra.eroom.Floor;
import com.belretra.eroom.FloorRegion;
import com.belretra.eroom.Wall;
import com.belretra.eroom.undoable.ChangeFloorRegionsAction;
import com.belretra.eroom.undoable.ChangeRoomObjectsAction;
import com.belretra.util.UndoableActionGroup;

import esign.Vector2d;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.util.Vector;

import javax.swing.Icon;

/**
 * Adds a wall: the first click sets its start, the second its end. An end put on the free end
 * of another wall joins the two; a wall that closes a ring of walls makes the floor of the
 * ring (with its default region).
 */
public class AddWallCmd extends Command
{
	/**
	 * Whether each new wall gets a dimensioning line along it.
	 */
	public static boolean createDimensioningLines = true;

	/**
	 * Start of the wall being drawn, null before the first click; the wall whose free end it is.
	 */
	protected Vector2d start;
	protected Wall startWall;
	private Vector2d current;

	/**
	 * The objects made since start, recorded as one step when the command ends.
	 */
	protected Vector created = new Vector();

	public AddWallCmd()
	{
		this("Add Wall", null);
	}

	protected AddWallCmd(String label, Icon icon)
	{
		super(label, icon);
	}

	public void start()
	{
		start = null;
		startWall = null;
		current = null;
		created = new Vector();
	}

	/**
	 * Whether walls are added one after another until the chain is ended.
	 */
	protected boolean isChain()
	{
		return false;
	}

	/**
	 * Whether new walls get dimensioning lines.
	 */
	protected boolean isDimensioned()
	{
		return createDimensioningLines;
	}

	public void mousePressed(MouseEvent event, double x, double y)
	{
		if (event.getButton() != MouseEvent.BUTTON1 || event.getClickCount() > 1) {
			// a right or double click ends a chain
			if (isChain())
				end();
			return;
		}
		double radius = getHitRadius();
		if (start == null) {
			startWall = Walls.findFreeEnd(room, 1, x, y, radius, null);
			start = (startWall != null) ? startWall.getPoint(1) : snapped(x, y);
			current = new Vector2d(start);
			return;
		}
		Wall endWall = Walls.findFreeEnd(room, 0, x, y, radius, startWall);
		Vector2d end = (endWall != null) ? endWall.getPoint(0) : snapped(x, y);
		if (end == start || end.equals(start))
			return;
		Wall wall = addWall(start, startWall, end, endWall);
		if (wall.floor != null || !isChain()) {
			end();
			return;
		}
		start = wall.getPoint(1);
		startWall = wall;
	}

	public void mouseMoved(MouseEvent event, double x, double y)
	{
		if (current != null) {
			current.set(x, y);
			room.snap(current);
			room.repaint();
		}
	}

	public void mouseDragged(MouseEvent event, double x, double y)
	{
		mouseMoved(event, x, y);
	}

	/**
	 * Adds the wall from start to end, joined to the walls given (null for none), with its
	 * dimensioning line; if it closes a ring, the floor is made.
	 */
	protected Wall addWall(Vector2d start, Wall previous, Vector2d end, Wall next)
	{
		Wall wall = new Wall(start, end, Walls.THICKNESS);
		if (previous != null)
			previous.setNeighbour(1, wall);
		if (next != null)
			wall.setNeighbour(1, next);
		room.addObject(wall);
		created.addElement(wall);
		wall.rebuild(true, false, null);
		if (isDimensioned()) {
			DimensioningLine line = new DimensioningLine();
			room.addObject(line);
			line.connect(0, wall, 0);
			line.connect(1, wall, 1);
			created.addElement(line);
		}
		if (next != null && Walls.isRing(wall)) {
			Floor floor = Walls.closeRing(room, wall);
			created.addElement(floor);
		}
		return wall;
	}

	/**
	 * Records what was made and finishes.
	 */
	protected void end()
	{
		recordCreated();
		start = null;
		current = null;
		finish();
	}

	public void stop()
	{
		recordCreated();
		start = null;
		current = null;
	}

	/**
	 * The walls are cut out of the regions of the floors they stand in, a new floor's too, in the
	 * same step.
	 */
	private void recordCreated()
	{
		if (!created.isEmpty()) {
			UndoableActionGroup group = new UndoableActionGroup(getLabel());
			group.begin();
			Object[] objects = room.getObjects().toArray();
			for (int i = 0; i < objects.length; i++) {
				if (objects[i] instanceof Floor) {
					Floor floor = (Floor)objects[i];
					ChangeFloorRegionsAction action = new ChangeFloorRegionsAction(floor);
					Object[] regions = floor.getFloorRegions().toArray();
					for (int j = 0; j < regions.length; j++) {
						if (floor.getFloorRegions().contains(regions[j]))
							floor.handleOverlappingWalls((FloorRegion)regions[j]);
					}
					if (!created.contains(floor) && action.isChange())
						record(action);
				}
			}
			record(new ChangeRoomObjectsAction(room, created, true));
			group.end();
			record(group);
		}
		created = new Vector();
	}

	public void paint(Graphics2D g, double pixel)
	{
		if (start == null || current == null)
			return;
		g.setColor(Color.darkGray);
		g.setStroke(new BasicStroke((float)(Walls.THICKNESS)));
		g.draw(new Line2D.Double(start.x, start.y, current.x, current.y));
	}

	/**
	 * Adds walls from corner to corner, the last one back to the first, and so the floor.
	 */
	public final void addRing(Vector2d[] corners)
	{
		Wall first = null, previous = null;
		for (int i = 0; i < corners.length; i++) {
			boolean last = (i == corners.length - 1);
			Vector2d end = last ? first.getPoint(0) : corners[i + 1];
			Wall wall = addWall(previous == null ? corners[0] : previous.getPoint(1), previous, end,
					last ? first : null);
			if (first == null)
				first = wall;
			previous = wall;
		}
	}
}
