package com.belretra.eroom.command;

import com.belretra.eroom.EroomViewer;
import com.belretra.eroom.Floor;
import com.belretra.eroom.Wall;

import esign.Vector2d;

import java.util.List;

/**
 * What the wall commands share: free wall ends, rings of walls and their floors.
 */
final class Walls
{
	/**
	 * Thickness of new walls, in metres.
	 */
	static final double THICKNESS = 0.2;

	private Walls()
	{
	}

	/**
	 * A wall whose end at side (0 start, 1 end) is free and lies within radius of (x, y).
	 *
	 * @param excluded a wall not to take, or null
	 */
	static Wall findFreeEnd(EroomViewer room, int side, double x, double y, double radius, Wall excluded)
	{
		Wall found = null;
		double best = radius;
		List objects = room.getObjects();
		for (int i = 0; i < objects.size(); i++) {
			if (!(objects.get(i) instanceof Wall) || objects.get(i) == excluded)
				continue;
			Wall wall = (Wall)objects.get(i);
			Vector2d point = wall.getPoint(side);
			double distance = Math.sqrt((point.x - x)*(point.x - x) + (point.y - y)*(point.y - y));
			if (wall.getNeighbour(side) == null && distance <= best) {
				found = wall;
				best = distance;
			}
		}
		return found;
	}

	/**
	 * True if following the next walls from wall leads back to it.
	 */
	static boolean isRing(Wall wall)
	{
		Wall next = wall.getNeighbour(1);
		while (next != null && next != wall)
			next = next.getNeighbour(1);
		return next == wall;
	}

	/**
	 * Turns the walls of the ring so that their bodies lie outside and the floor inside, and
	 * makes the floor (with its default region). The floor is put into the room.
	 */
	static Floor closeRing(EroomViewer room, Wall wall)
	{
		// twice the signed area: positive when the ring turns left, the inside being on the left
		double area = 0.0;
		Wall current = wall;
		do {
			Vector2d a = current.getPoint(0), b = current.getPoint(1);
			area += a.x*b.y - b.x*a.y;
			current = current.getNeighbour(1);
		} while (current != wall);
		current = wall;
		do {
			double[] depth = current.getDepthCoords();
			double thickness = Math.abs(depth[1] - depth[0]);
			// the floor lies on side 0 (left) when the body is on the right (depth 1 is 0)
			depth[0] = area >= 0 ? -thickness : 0.0;
			depth[1] = area >= 0 ? 0.0 : thickness;
			current = current.getNeighbour(1);
		} while (current != wall);
		current = wall;
		do {
			current.rebuild(false, false, null);
			current = current.getNeighbour(1);
		} while (current != wall);
		Floor floor = new Floor(wall);
		room.addObject(floor);
		return floor;
	}
}
