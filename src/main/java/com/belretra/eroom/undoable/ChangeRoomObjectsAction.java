package com.belretra.eroom.undoable;

import com.belretra.eroom.DimensioningLine;
import com.belretra.eroom.EroomViewer;
import com.belretra.eroom.Floor;
import com.belretra.eroom.FloorRegion;
import com.belretra.eroom.RoomObject;
import com.belretra.eroom.Wall;
import com.belretra.eroom.WallComponent;
import com.belretra.util.AbstractUndoableAction;

import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Puts objects into the room or takes them out. An object already in the room is left as it
 * is, so a command may add its objects first and record the action afterwards. What an object
 * was joined to when taken out (the neighbours of a wall, the wall of a component, the regions
 * of a floor, the floor of a region, the corners a dimensioning line measures) is restored when
 * it is put back. Taking out a wall takes its floor and its dimensioning lines along.
 */
public class ChangeRoomObjectsAction extends AbstractUndoableAction
{
	private EroomViewer room;
	private boolean add;

	/**
	 * In the order they are put in; taken out in reverse.
	 */
	private Vector objects;

	/**
	 * Object to what it was joined to when taken out.
	 */
	private Hashtable links = new Hashtable();

	/**
	 * @param add true to put the objects in (in their order), false to take them out
	 */
	public ChangeRoomObjectsAction(EroomViewer room, Vector objects, boolean add)
	{
		this.room = room;
		this.add = add;
		this.objects = add ? new Vector(objects) : expand(objects);
	}

	public Object execute(boolean record) throws IllegalAccessException, InvocationTargetException
	{
		if (add)
			insert();
		else
			remove();
		super.execute(record);
		setUndone(false);
		return null;
	}

	public Object undo()
	{
		if (add)
			remove();
		else
			insert();
		room.repaint();
		return super.undo();
	}

	/**
	 * The objects to take out with what goes along, in the order to put them in: walls,
	 * components, other objects, floors, regions, dimensioning lines.
	 */
	private static Vector expand(Vector selected)
	{
		Vector all = new Vector();
		for (int i = 0; i < selected.size(); i++) {
			RoomObject object = (RoomObject)selected.elementAt(i);
			addNew(all, object);
			if (object instanceof Wall && ((Wall)object).floor != null)
				addNew(all, ((Wall)object).floor);
		}
		for (int i = 0; i < all.size(); i++) {
			Vector lines = ((RoomObject)all.elementAt(i)).getDimensioningLines();
			for (int j = 0; j < lines.size(); j++)
				addNew(all, (RoomObject)lines.elementAt(j));
		}
		Vector[] kinds = {new Vector(), new Vector(), new Vector(), new Vector(), new Vector(), new Vector()};
		for (int i = 0; i < all.size(); i++) {
			Object object = all.elementAt(i);
			if (object instanceof Wall)
				kinds[0].addElement(object);
			else if (object instanceof WallComponent) {
				if (!all.contains(((WallComponent)object).getWall()))
					kinds[1].addElement(object);
			} else if (object instanceof Floor)
				kinds[3].addElement(object);
			else if (object instanceof FloorRegion) {
				if (!all.contains(((FloorRegion)object).getFloor()))
					kinds[4].addElement(object);
			} else if (object instanceof DimensioningLine)
				kinds[5].addElement(object);
			else
				kinds[2].addElement(object);
		}
		Vector ordered = new Vector();
		for (int i = 0; i < kinds.length; i++)
			ordered.addAll(kinds[i]);
		return ordered;
	}

	private static void addNew(Vector vector, RoomObject object)
	{
		if (object != null && !vector.contains(object))
			vector.addElement(object);
	}

	private void remove()
	{
		for (int i = objects.size() - 1; i >= 0; i--) {
			RoomObject object = (RoomObject)objects.elementAt(i);
			if (!room.getObjects().contains(object))
				continue;
			room.setSelectedObjects(object, false);
			if (object instanceof DimensioningLine) {
				DimensioningLine line = (DimensioningLine)object;
				links.put(line, new Object[] {line.getTarget(0), Integer.valueOf(line.getTargetPointsIndex(0)),
						line.getTarget(1), Integer.valueOf(line.getTargetPointsIndex(1))});
				room.removeObject(line);
			} else if (object instanceof FloorRegion) {
				if (((FloorRegion)object).getFloor() != null)
					links.put(object, ((FloorRegion)object).getFloor());
				room.removeObject(object);
			} else if (object instanceof Floor) {
				links.put(object, new Vector(((Floor)object).getFloorRegions()));
				room.removeObject(object);
			} else if (object instanceof WallComponent) {
				Wall wall = ((WallComponent)object).getWall();
				links.put(object, wall);
				wall.removeWallComponent((WallComponent)object);
				if (wall.floor != null)
					wall.floor.update();
			} else if (object instanceof Wall) {
				Wall wall = (Wall)object;
				Wall[] neighbours = {wall.getNeighbour(0), wall.getNeighbour(1)};
				links.put(wall, neighbours);
				if (neighbours[0] != null && neighbours[0].getNeighbour(1) == wall)
					neighbours[0].setNeighbour(1, null);
				if (neighbours[1] != null && neighbours[1].getNeighbour(0) == wall)
					neighbours[1].setNeighbour(0, null);
				room.removeObject(wall);
			} else
				room.removeObject(object);
		}
	}

	private void insert()
	{
		for (int i = 0; i < objects.size(); i++) {
			RoomObject object = (RoomObject)objects.elementAt(i);
			if (room.getObjects().contains(object))
				continue;
			Object link = links.get(object);
			if (object instanceof Wall) {
				Wall wall = (Wall)object;
				Wall[] neighbours = (Wall[])link;
				if (neighbours != null && neighbours[0] != null)
					neighbours[0].setNeighbour(1, wall);
				if (neighbours != null && neighbours[1] != null)
					wall.setNeighbour(1, neighbours[1]);
				room.addObject(wall);
				wall.rebuild(true, false, null);
			} else if (object instanceof WallComponent) {
				Wall wall = (Wall)link;
				wall.addWallComponent((WallComponent)object);
				if (wall.floor != null)
					wall.floor.update();
			} else if (object instanceof Floor) {
				Floor floor = (Floor)object;
				floor.getWall().setFloor(floor);
				room.addObject(floor);
				Vector regions = (Vector)link;
				for (int j = 0; regions != null && j < regions.size(); j++) {
					if (!floor.getFloorRegions().contains(regions.elementAt(j)))
						floor.addWithoutCheck((FloorRegion)regions.elementAt(j));
				}
				floor.update();
			} else if (object instanceof FloorRegion) {
				if (link != null)
					((Floor)link).addWithoutCheck((FloorRegion)object);
				else
					room.addObject(object);
			} else if (object instanceof DimensioningLine) {
				DimensioningLine line = (DimensioningLine)object;
				room.addObject(line);
				Object[] targets = (Object[])link;
				for (int end = 0; targets != null && end < 2; end++) {
					RoomObject target = (RoomObject)targets[2*end];
					if (target != null && room.getObjects().contains(target))
						line.connect(end, target, ((Integer)targets[2*end + 1]).intValue());
				}
			} else
				room.addObject(object);
		}
	}
}
