package com.belretra.eroom.command;

import com.belretra.eroom.EroomViewer;
import com.belretra.eroom.Floor;
import com.belretra.eroom.FloorRegion;
import com.belretra.eroom.undoable.ChangeFloorRegionsAction;

import esign.Region;
import esign.Vector2d;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Adds a region to a floor. For a floor of its own, start() adds the default region: the whole
 * floor outline, less the walls of other floors that stand in it. As the command of the editor,
 * the region is the rectangle dragged, within the floor it starts in; it is cut out of the
 * regions it overlaps.
 */
public class AddRegionCmd extends Command
{
	private Floor floor;

	private Vector2d start;
	private Vector2d end;

	public AddRegionCmd(Floor floor)
	{
		super("Add Region", null);
		this.floor = floor;
	}

	public AddRegionCmd()
	{
		this(null);
	}

	public void start()
	{
		if (floor == null) {
			start = null;
			return;
		}
		Region area = Floor.toArea(floor.getPoints());
		if (area == null)
			return;
		FloorRegion region = new FloorRegion(floor, area);
		floor.add(region);
		if (floor.getRoom() != null)
			floor.handleOverlappingWalls(region);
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
		Rectangle2D rect = getRectangle();
		start = null;
		Floor target = findFloor(room, rect.getCenterX(), rect.getCenterY());
		if (target == null)
			return;
		Region area = Region.booleanOp(Region.fromRect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()),
				Floor.toArea(target.getPoints()), 1);
		if (area == null)
			return;
		ChangeFloorRegionsAction action = new ChangeFloorRegionsAction(target);
		FloorRegion region = new FloorRegion(target, area);
		target.add(region);
		target.handleOverlappingWalls(region);
		record(action);
		if (room.getObjects().contains(region))
			room.select(region);
		finish();
	}

	/**
	 * The floor whose outline holds (x, y), or null.
	 */
	private static Floor findFloor(EroomViewer room, double x, double y)
	{
		List objects = room.getObjects();
		for (int i = 0; i < objects.size(); i++) {
			if (objects.get(i) instanceof Floor) {
				Floor floor = (Floor)objects.get(i);
				if (EroomViewer.toPath(floor.getFloorPolygon()).contains(x, y))
					return floor;
			}
		}
		return null;
	}

	private Rectangle2D getRectangle()
	{
		return new Rectangle2D.Double(Math.min(start.x, end.x), Math.min(start.y, end.y),
				Math.abs(end.x - start.x), Math.abs(end.y - start.y));
	}

	public void paint(Graphics2D g, double pixel)
	{
		if (start == null)
			return;
		g.setColor(Color.red);
		g.setStroke(new BasicStroke((float)pixel));
		g.draw(getRectangle());
	}
}
