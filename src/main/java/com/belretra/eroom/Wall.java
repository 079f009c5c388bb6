package com.belretra.eroom;

import com.belretra.xml.XMLWriter;

import esign.Vector2d;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A straight wall from corner 0 to corner 1. Walls are chained by their neighbours (0 the wall
 * before corner 0, 1 the wall after corner 1) and neighbours share the corner instance. The
 * wall body lies between the depth coordinates along the left normal of the wall; the face at
 * depth 0 runs through the corners and borders the floor, which lies on side 0 (left) when the
 * body is on the right (depthCoords[1] == 0), else on side 1.
 */
public class Wall extends RoomObject implements Standalone
{
	/**
	 * The floor of the ring of walls this wall belongs to, or null.
	 */
	public Floor floor;

	private Vector2d[] points = {new Vector2d(), new Vector2d()};
	private Wall[] neighbours = new Wall[2];
	private double[] depthCoords = {-0.2, 0.0};
	private Vector wallComponents = new Vector();
	private Vector bottomPolygon = new Vector();

	/**
	 * Neighbour IDs read from XML, -1 for none.
	 */
	private int[] pendingNeighbourIds = {-1, -1};

	public Wall()
	{
	}

	/**
	 * A wall of the given thickness with its body on the right of start to end, so the floor is
	 * on its left. The corner instances are kept.
	 */
	public Wall(Vector2d start, Vector2d end, double thickness)
	{
		points[0] = start;
		points[1] = end;
		depthCoords[0] = -thickness;
		rebuild(false, false, null);
	}

	public String getXMLTagName()
	{
		return "Wall";
	}

	public Vector2d getPoint(int index)
	{
		return points[index];
	}

	public Vector getPoints()
	{
		Vector vector = new Vector();
		vector.addElement(points[0]);
		vector.addElement(points[1]);
		return vector;
	}

	public Wall getNeighbour(int side)
	{
		return neighbours[side];
	}

	/**
	 * Joins the wall at the given end (0 start, 1 end) to the other end of wall, which then uses
	 * this wall's corner.
	 */
	public void setNeighbour(int side, Wall wall)
	{
		neighbours[side] = wall;
		if (wall != null) {
			wall.neighbours[1 - side] = this;
			wall.points[1 - side] = points[side];
		}
	}

	public double[] getDepthCoords()
	{
		return depthCoords;
	}

	/**
	 * The components of the wall, ordered by their position along it.
	 */
	public Vector getWallComponents()
	{
		return wallComponents;
	}

	public void addWallComponent(WallComponent component)
	{
		component.wall = this;
		int i = 0;
		while (i < wallComponents.size()
				&& ((WallComponent)wallComponents.elementAt(i)).getPosition() <= component.getPosition())
			i++;
		wallComponents.insertElementAt(component, i);
		if (room != null)
			room.addObject(component);
	}

	/**
	 * Takes the component out of the wall (and out of the room).
	 */
	public void removeWallComponent(WallComponent component)
	{
		if (!wallComponents.removeElement(component))
			return;
		if (room != null)
			room.removeObject(component);
	}

	public double getLength()
	{
		double dx = points[1].x - points[0].x;
		double dy = points[1].y - points[0].y;
		return Math.sqrt(dx*dx + dy*dy);
	}

	/**
	 * Sets the floor on every wall of the ring (or chain) this wall belongs to.
	 */
	public void setFloor(Floor floor)
	{
		for (int side = 0; side < 2; side++) {
			Wall wall = this;
			do {
				wall.floor = floor;
				wall = wall.neighbours[side];
			} while (wall != null && wall != this);
		}
	}

	/**
	 * The footprint of the body: its four corners, as Floor.toArea takes them. At a neighbour
	 * the faces are mitred.
	 */
	public Vector getWallBottomPolygon()
	{
		return bottomPolygon;
	}

	/**
	 * Computes the footprint again after corners moved, and updates the representations.
	 *
	 * @param neighbours also rebuild the neighbours (their mitres change)
	 * @param updateFloor also update the floor of the ring
	 * @param rebuilt walls already rebuilt in this pass, skipped; null for none
	 */
	public void rebuild(boolean neighbours, boolean updateFloor, Vector rebuilt)
	{
		if (rebuilt == null)
			rebuilt = new Vector();
		rebuilt.addElement(this);

		Vector2d a = facePoint(0, 0), b = facePoint(1, 0), c = facePoint(1, 1), d = facePoint(0, 1);
		bottomPolygon = new Vector();
		bottomPolygon.addElement(a);
		bottomPolygon.addElement(b);
		bottomPolygon.addElement(c);
		bottomPolygon.addElement(d);

		if (neighbours) {
			for (int side = 0; side < 2; side++) {
				Wall wall = this.neighbours[side];
				if (wall != null && !rebuilt.contains(wall))
					wall.rebuild(false, false, rebuilt);
			}
		}
		updateRepresentations();
		updateDimensioningLines();
		if (updateFloor && floor != null)
			floor.update();
	}

	public void update()
	{
		rebuild(true, true, null);
	}

	/**
	 * The footprint corner at the given end on the face at depthCoords[face], mitred with the
	 * neighbour's same face; without a neighbour, or with a parallel one, square to the wall.
	 */
	private Vector2d facePoint(int end, int face)
	{
		double[] line = faceLine(face);
		Wall neighbour = neighbours[end];
		if (neighbour != null) {
			double[] other = neighbour.faceLine(face);
			double det = line[2]*other[3] - line[3]*other[2];
			if (Math.abs(det) > 1e-12) {
				double t = ((other[0] - line[0])*other[3] - (other[1] - line[1])*other[2]) / det;
				return new Vector2d(line[0] + t*line[2], line[1] + t*line[3]);
			}
		}
		double offset = (end == 0) ? 0.0 : getLength();
		return new Vector2d(line[0] + offset*line[2], line[1] + offset*line[3]);
	}

	/**
	 * Start point and unit direction {x, y, dx, dy} of a face.
	 */
	private double[] faceLine(int face)
	{
		double length = getLength();
		double dx = length == 0 ? 1 : (points[1].x - points[0].x) / length;
		double dy = length == 0 ? 0 : (points[1].y - points[0].y) / length;
		double depth = depthCoords[face];
		// the left normal is (-dy, dx)
		return new double[] {points[0].x - dy*depth, points[0].y + dx*depth, dx, dy};
	}

	public void processAdd()
	{
		Enumeration enumeration = wallComponents.elements();
		while (enumeration.hasMoreElements())
			room.addObject((RoomObject)enumeration.nextElement());
	}

	public void processRemoval()
	{
		Enumeration enumeration = new Vector(wallComponents).elements();
		while (enumeration.hasMoreElements())
			room.removeObject((RoomObject)enumeration.nextElement());
	}

	// ==========================================================================
	// XML
	// ==========================================================================

	public void writeAttributes(XMLWriter writer) throws IOException
	{
		super.writeAttributes(writer);
		writer.writeAttribute("start", format(points[0]));
		writer.writeAttribute("end", format(points[1]));
		writer.writeAttribute("depth", depthCoords[0] + " " + depthCoords[1]);
		for (int side = 0; side < 2; side++) {
			if (neighbours[side] != null)
				writer.writeAttribute(side == 0 ? "previous" : "next",
						Integer.toString(neighbours[side].getID()));
		}
	}

	public void writeChildren(XMLWriter writer) throws IOException
	{
		Enumeration enumeration = wallComponents.elements();
		while (enumeration.hasMoreElements())
			((RoomObject)enumeration.nextElement()).writeXML(writer);
	}

	public boolean parseAttributes(Hashtable attrs)
	{
		String value;
		if ((value = (String)attrs.get("start")) != null)
			points[0] = parsePoint(value);
		if ((value = (String)attrs.get("end")) != null)
			points[1] = parsePoint(value);
		if ((value = (String)attrs.get("depth")) != null) {
			Vector2d depth = parsePoint(value);
			depthCoords[0] = depth.x;
			depthCoords[1] = depth.y;
		}
		if ((value = (String)attrs.get("previous")) != null)
			pendingNeighbourIds[0] = Integer.parseInt(value);
		if ((value = (String)attrs.get("next")) != null)
			pendingNeighbourIds[1] = Integer.parseInt(value);
		return super.parseAttributes(attrs);
	}

	public boolean parseChildren(Object child, String tagName)
	{
		if (child instanceof WallComponent)
			addWallComponent((WallComponent)child);
		return super.parseChildren(child, tagName);
	}

	/**
	 * Joins the neighbours; the next one takes this wall's end corner.
	 */
	public void resolveIDs()
	{
		if (pendingNeighbourIds[1] != -1)
			setNeighbour(1, (Wall)room.getObjectByID(pendingNeighbourIds[1]));
		if (pendingNeighbourIds[0] != -1) {
			Wall wall = (Wall)room.getObjectByID(pendingNeighbourIds[0]);
			neighbours[0] = wall;
			wall.neighbours[1] = this;
		}
		pendingNeighbourIds[0] = pendingNeighbourIds[1] = -1;
		rebuild(false, false, null);
	}
}
