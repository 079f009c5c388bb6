/*
 * Keeps a floor's outline and the regions laid on it in step with the walls around it. The outline
 * is rebuilt by walking the wall chain from the owning wall and adding each wall's start point
 * plus the four corners of any niche to be included. Two tables tie the parts together:
 * linkedRegions maps each shared region vertex to the regions using it, and pointNeighbours maps
 * each outline point to the region vertices pinned to it. Rebuilding the outline moves pinned
 * vertices along with their points and clears parquet on the regions affected. New regions are cut
 * against existing regions and other walls. When loaded from XML, the wall ID and regions are held
 * until resolveIDs runs.
 */
package com.belretra.eroom;

import com.belretra.eroom.command.AddRegionCmd;
import com.belretra.eroom.geom.Path;
import com.belretra.eroom.geom.PathIterator;
import com.belretra.eroom.geom.PathUtilities;
import com.belretra.eroom.undoable.ChangeDimensioningLineSnappingAction;
import com.belretra.eroom.undoable.ChangeFloorDefaultRegionAction;
import com.belretra.eroom.undoable.ChangeParquetAction;
import com.belretra.util.Log;
import com.belretra.util.UndoManager;
import com.belretra.x3d.Light;
import com.belretra.x3d.Node;
import com.belretra.xml.XMLWriter;

import esign.BoundingBox;
import esign.Lightmap;
import esign.Polygon;
import esign.Region;
import esign.Snapping;
import esign.Vector2d;
import esign.Vector3;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Floor extends RoomObject implements Standalone
{
	/**
	 * Regions in drawing order; add, addWithoutCheck and remove keep it in step with the room.
	 */
	private Vector regions = new Vector();
	/**
	 * Outline points in wall order, niche corners following their wall's start point.
	 */
	private Vector floorPoints = new Vector();
	private Wall wall;

	/**
	 * Wall ID read from XML; -1 means nothing is pending for resolveIDs.
	 */
	public int pendingWallId = -1;
	public Vector pendingRegions;

	/**
	 * Region vertex to the list of regions that share that exact Vector2d object; keys with an
	 * empty list are removed.
	 */
	private Hashtable linkedRegions = new Hashtable();
	/**
	 * Outline point to the region vertices pinned to it; each rebuild copies the point's position
	 * into those vertices.
	 */
	private Hashtable pointNeighbours = new Hashtable();

	private AddRegionCmd addRegionCmd = new AddRegionCmd(this);
	/**
	 * Scratch list of regions touched by the last rebuild of the outline.
	 */
	private Vector changedRegions = new Vector();
	/**
	 * Cached x and y rows reused by getFloorPolygon while the point count stays the same.
	 */
	private double[][] floorPolygon;

	private Lightmap lightmap;

	public Floor(Wall wall)
	{
		this(wall, true);
	}

	/**
	 * The wall is given this floor before the outline is built; with a null wall no points exist
	 * and no default region is generated.
	 */
	public Floor(Wall wall, boolean removeIntersections)
	{
		this.wall = wall;
	  if (this.wall != null) {
	  	this.wall.setFloor(this);
	  	rebuildFloorPoints();
	  }

	  // autoGenerate
	  if (removeIntersections && floorPoints.size() != 0)
    {
  		addRegionCmd.start();
  	}

		ParameterGroup group = new ParameterGroup("ParameterGroup");
		group.setPrefix("Floor.param.");
	  group.setControllType(2);
	  parameterGroups.add(group);

	  // Floor specific
	  group.add(new Parameter("Regions", ChangeParquetAction.class));
	  group.add(new Parameter("DefaultRegion", ChangeFloorDefaultRegionAction.class));
	}

  public String getXMLTagName()
  {
  	return "Floor";
  }

  public BoundingBox getBounds()
  {
  	// Maps the plan rectangle into 3D with plan y as depth along z, giving a flat box at height 0.
  	BoundingBox bounds = toBounds(getFloorPolygon());
  	bounds.z = bounds.y;
  	bounds.y = 0;
  	bounds.depth = bounds.height;
  	bounds.height = 0;
  	return bounds;
  }

	public void update()
	{
		rebuildFloorPoints();
		updateRepresentations();
		updateDimensioningLines();
	}

	/**
	 * A null list means every region; true sets parquet, false clears it.
	 */
	public void updateRegions(Vector regions, boolean checkRegions)
	{
		if (regions == null)
			regions = this.regions;

		Enumeration enumeration = regions.elements();
		while (enumeration.hasMoreElements()) {
			FloorRegion region = (FloorRegion)enumeration.nextElement();
			if (checkRegions)
				region.setParquet();
			else
				region.clearParquet();
		}
	}

	/**
	 * Starts from the neighbour after the owning wall and stops on returning to it, so the owning
	 * wall's point comes last.
	 */
	private void rebuildFloorPoints()
	{
		Wall wall = this.wall;
	  int oldSize = floorPoints.size();
	  floorPoints.removeAllElements();

	  double[] depthCoords;
		int side;

		do {
	    // wall
	    wall = wall.getNeighbour(1);
	    floorPoints.addElement(wall.getPoint(0));

	    // niches
		  depthCoords = wall.getDepthCoords();
		  // Niche points are taken on side 0 when the second depth coordinate is zero, otherwise
		  // on side 1.
		  side = depthCoords[1] == 0 ? 0 : 1;
		  Enumeration enumeration = wall.getWallComponents().elements();
	    while (enumeration.hasMoreElements()) {
        WallComponent component = (WallComponent)enumeration.nextElement();
        if (component.includeNicheInFloor(side)) {
        	Vector niche = component.getNichePoints(side, depthCoords);
        	floorPoints.addElement(niche.elementAt(0));
        	floorPoints.addElement(niche.elementAt(1));
        	floorPoints.addElement(niche.elementAt(2));
        	floorPoints.addElement(niche.elementAt(3));
        }
	    }
	  } while (wall != null && wall != this.wall);

	  int newSize = floorPoints.size();
    // Points only disappear when the count shrinks; then their pin lists are dropped and vertices
    // pinned to vanished niche points are cut from every region path.
    if (oldSize > newSize) {
    	// Compute the region points linked to niche points that have been removed.
    	Vector removedNiches = new Vector();
    	Enumeration points = pointNeighbours.keys();
    	while (points.hasMoreElements()) {
    		Object point = points.nextElement();
    		if (!floorPoints.contains(point)) {
    			Vector pinned = (Vector)pointNeighbours.remove(point);
    			if (point instanceof WallComponent.Vector2dNiche)
		    		mergeVectors(pinned, removedNiches);
    		}
    	}

    	// Remove removed niche-points from regions.
    	Enumeration enumeration = regions.elements();
      while (enumeration.hasMoreElements()) {
        FloorRegion region = (FloorRegion)enumeration.nextElement();
        // The path is edited on a copy and written back only if a segment was removed.
        Path path = (Path)region.getPath().clone();
	      PathIterator iter = path.getPathIterator();
	      boolean dirty = false;
	      while (!iter.isDone()) {
	      	Vector2d point = iter.currentSegmentTo();
	      	if (point != null && removedNiches.contains(point)) {
	      		iter.removeSegment();
	      		dirty = true;
	      	}
	      	iter.next();
	      }
	      if (dirty)
		      region.setPath(path);
      }
    }

    changedRegions.removeAllElements();
	  // Every current point gets a pin list, and each pinned vertex is moved onto its point, so
	  // regions follow walls that moved.
	  for (int i=0; i < newSize; i++) {
	    Vector2d point = (Vector2d)floorPoints.elementAt(i);
	    Vector linked = (Vector)pointNeighbours.get(point);
	    if (linked == null) {
		    linked = new Vector();
		    pointNeighbours.put(point, linked);
	    }
	    for (Enumeration neighbours=linked.elements(); neighbours.hasMoreElements(); ) {
	    	Vector2d linkedPoint = (Vector2d)neighbours.nextElement();
	  		linkedPoint.set(point);
	    	Vector regions = (Vector)linkedRegions.get(linkedPoint);
	      mergeVectors(regions, changedRegions);
	    }
	  }

	  // A single region whose corners match the old outline one for one and are all pinned is
	  // replaced by the full new outline; for example a 4-corner room gaining a niche gives a
	  // region of 8 points.
	  if (newSize > oldSize && regions.size() == 1) {
	  	FloorRegion region = (FloorRegion)regions.elementAt(0);
	  	Vector points = region.getPoints();
      boolean allPinned = points.size() == oldSize;
      for (Enumeration enumeration = points.elements();
      		enumeration.hasMoreElements() && allPinned;) {
      	Object corner = enumeration.nextElement();
      	boolean founded = false;

      	for (Enumeration keys = pointNeighbours.keys();
      			!founded && keys.hasMoreElements();) {
      		Vector pinned = (Vector)pointNeighbours.get(keys.nextElement());
      		if (pinned.contains(corner))
      			founded = true;
      	}
      	if (!founded)
					allPinned = false;
      }
      if (allPinned)
      	region.setArea(toArea(floorPoints));
	  }

	  updateRegions(changedRegions, false);
	}

	/**
	 * Appends each element of source that target lacks (by equals), in order. source is not
	 * changed.
	 */
	public void mergeVectors(Vector source, Vector target)
	{
		Enumeration enumeration = source.elements();
		while (enumeration.hasMoreElements()) {
			Object object = enumeration.nextElement();
			if (!target.contains(object))
				target.addElement(object);
		}
	}

	public Wall getWall()
	{
		return wall;
	}

	/**
	 * Flags each vertex of the region that is pinned to a niche corner, by index in its point
	 * list.
	 */
	public boolean[] getNichePoints(FloorRegion floorRegion)
	{
		Vector regionPoints = floorRegion.getPoints();
		boolean[] niches = new boolean[regionPoints.size()];
		for (int i=0; i < niches.length; i++) {
			niches[i] = false;
		}
		for (Enumeration enumeration = floorPoints.elements(); enumeration.hasMoreElements();) {
			Object object = enumeration.nextElement();
			if (object instanceof WallComponent.Vector2dNiche) {
				Vector neighbours = (Vector)pointNeighbours.get(object);
		    for (int i=0; i < niches.length; i++) {
		      if (neighbours.contains(regionPoints.elementAt(i)))
		      	niches[i] = true;
		    }
			}
		}
		return niches;
	}

	public void processAdd()
	{
		// The floor is drawn first, so its regions lie over it.
		updateRepresentations();
		Enumeration enumeration = regions.elements();
		while (enumeration.hasMoreElements()) {
			FloorRegion region = (FloorRegion)enumeration.nextElement();
			// Regions are added after the floor's own representations so they are drawn over it.
			room.addObject(region);
		}
	}

	public void processRemoval()
	{
		removeAll();
		if (wall != null)
			wall.setFloor(null);
	}

	public void add(FloorRegion region)
	{
  	handleOverlapps(region);
  	addWithoutCheck(region);
	}

	public void addWithoutCheck(FloorRegion region)
	{
		regions.addElement(region);
		if (room != null)
			room.addObject(region);
	}

	/**
	 * Links are dropped before the region leaves the list, so no table still refers to it.
	 */
	public void remove(FloorRegion region)
	{
		unregisterPoints(region);
		regions.removeElement(region);
	}

	public void removeAll()
	{
		// The loop ends only if room.removeObject takes the region out of this list.
		while (regions.size() != 0) {
			FloorRegion region = (FloorRegion)regions.elementAt(0);
			room.removeObject(region);
		}
	}

	public Vector getFloorRegions()
	{
		return regions;
	}

	/**
	 * Each vertex within 0.0001 of another region's vertex is replaced by that shared object;
	 * otherwise it gets its own entry and may be pinned to an outline point within 0.001.
	 */
	public void registerPoints(FloorRegion floorRegion)
	{
  	Vector regionPoints = floorRegion.getPoints();
  	Vector excluded = new Vector();
  	excluded.addElement(floorRegion);

    for (int i=0; i < regionPoints.size(); i++) {
    	Vector2d regionPoint = (Vector2d)regionPoints.elementAt(i);
    	// Excluding the region itself keeps its own vertices from matching each other.
    	Vector2d point = findPoint(excluded, regionPoint.x, regionPoint.y, 0.0001);
    	if (point != null) {
    		Vector linked = (Vector)linkedRegions.get(point);
    		linked.addElement(floorRegion);
    		floorRegion.replacePoint(regionPoint, point);
    	} else {
      	Vector linked = new Vector();
      	linked.addElement(floorRegion);
      	linkedRegions.put(regionPoint, linked);

      	snapFloorPoint(regionPoint.x, regionPoint.y, regionPoint, 0.001);
      }
    }
	}

	/**
	 * First drops the region from every shared vertex, then unpins those of its vertices no other
	 * region still uses.
	 */
	public void unregisterPoints(FloorRegion floorRegion)
	{
		Enumeration points = linkedRegions.keys();
		while (points.hasMoreElements()) {
	  	Vector2d point = (Vector2d)points.nextElement();
	  	Vector linked = (Vector)linkedRegions.get(point);
	  	if (linked.contains(floorRegion)) {
	  		linked.removeElement(floorRegion);
	  		if (linked.size() == 0)
	  			linkedRegions.remove(point);
	  	}
	  }

	  for (Enumeration floorEnum=floorPoints.elements(); floorEnum.hasMoreElements();) {
	  	Vector2d point = (Vector2d)floorEnum.nextElement();
	  	Vector linked = (Vector)pointNeighbours.get(point);
	    for (Enumeration vertices=floorRegion.getPoints().elements();
	    		vertices.hasMoreElements(); ) {
	    	Vector2d vertex = (Vector2d)vertices.nextElement();
	    	if (linked.contains(vertex) && !linkedRegions.containsKey(vertex)) {
	    		linked.removeElement(vertex);
	    	}
	    }
	  }
	}

	public Hashtable getLinkedRegions()
	{
	  return linkedRegions;
	}

	/**
	 * Modifies the existing floor regions that overlap the given region.
	 */
	public void handleOverlapps(FloorRegion region1)
	{
		// For each other region, a non-null result of operation 1 is taken as overlap and the
		// result of operation 2 replaces that region's area.
		Region area1 = PathUtilities.toArea(region1.getPath());
	  for (int i=0; i < regions.size(); i++) {
		  FloorRegion region2 = (FloorRegion)regions.elementAt(i);
		  if (region2 == region1)
				continue;
			Region area2 = PathUtilities.toArea(region2.getPath());
			Region bridges = Region.booleanOp(area2, area1, 1);
			if (bridges != null) {
			  Region remaining = Region.booleanOp(area2, area1, 2);
			  // Nothing of region2 remains, so it is removed and the later regions are checked.
			  if (remaining == null) {
		      room.removeObject(region2);
		      // Steps back so the region that moves into slot i after the removal is not skipped.
		      i--;
		      continue;
			  }

				// Dimension lines are detached only outside undo; the list is copied because
				// disconnect may change it.
				if (!UndoManager.getInstance().isUndoing()) {
				  // Disconnect the dimensioning lines from the overlapped region
				  Vector copy = new Vector(region2.getDimensioningLines());
				  for (int j=0; j < copy.size(); j++) {
						DimensioningLine dimensioningLine = (DimensioningLine)copy.elementAt(j);
						RoomObject target1 = dimensioningLine.getTarget(0);
						RoomObject target2 = dimensioningLine.getTarget(1);

						if (target1 == region2) {
					  	int pointsIndex = dimensioningLine.getTargetPointsIndex(0);
					    ChangeDimensioningLineSnappingAction action = new ChangeDimensioningLineSnappingAction(
							    dimensioningLine, region2, pointsIndex, 0, true);
					    try {
					    	action.execute(true);
					    } catch (Exception exception) {
					    	Log.exception(exception);
							}
					    dimensioningLine.disconnect(0);
						}

						if (target2 == region2) {
					  	int pointsIndex = dimensioningLine.getTargetPointsIndex(1);
					    ChangeDimensioningLineSnappingAction action = new ChangeDimensioningLineSnappingAction(
							    dimensioningLine, region2, pointsIndex, 1, true);
					    try {
					    	action.execute(true);
					    } catch (Exception exception) {
					    	Log.exception(exception);
							}
					    dimensioningLine.disconnect(1);
						}
				  }
				}

			  region2.setArea(remaining);
			  region2.update();

			  // Pieces form a ring through next; the first stays with region2, and each further
			  // piece becomes a new region with its representations and parameters, added without
			  // another overlap check.
			  Region piece = remaining;
			  while ((piece = piece.next) != remaining) {
					FloorRegion floorRegion = new FloorRegion(this, piece);
					floorRegion.copyRepresentations(region2);
					floorRegion.copyParameters(region2);
					addWithoutCheck(floorRegion);
			  }
			}
	  }
	}

	/**
	 * Cuts the bottom outline of every wall not bounding this floor out of region1. area carries
	 * region1's remaining piece on to the next wall. Split-off pieces get only representations copied
	 * and are cut by the walls in turn.
	 */
	public void handleOverlappingWalls(FloorRegion region1)
	{
		Region area = PathUtilities.toArea(region1.getPath());
		for (int i=0; i < room.objects.size(); i++) {
      Object object = room.objects.get(i);
      if (object instanceof Wall) {
      	Wall wall = (Wall)object;
      	// Walls bounding this floor are skipped, as their outline is the floor's edge.
      	if (wall.floor == this)
    			continue;
    		Vector boundary = wall.getWallBottomPolygon();
    		Region area2 = toArea(boundary);
    		Region bridges = Region.booleanOp(area, area2, 1);
    		if (bridges != null) {
		      Region purged = Region.booleanOp(area, area2, 2);
		      if (purged == null) {
		        room.removeObject(region1);
		        return;
		      }

		      region1.setArea(purged);
		      region1.update();
		      // The area is rebuilt from the trimmed region so later walls cut what is left.
		      area = PathUtilities.toArea(region1.getPath());

		      Region piece = purged;
		      while ((piece = piece.next) != purged) {
	    			FloorRegion floorRegion = new FloorRegion(this, piece);
						floorRegion.copyRepresentations(region1);
	    			addWithoutCheck(floorRegion);
	    			// Each split piece is cut by the walls in turn, recursively.
	    			handleOverlappingWalls(floorRegion);
		      }
	      }
      }
    }
	}

	/**
	 * Moves all regions linked to the old point onto the new point, and unpins the old point from
	 * the floor points.
	 */
	public void replacePoint(Vector2d oldPoint, Vector2d newPoint)
	{
		// newPoint must already have an entry, as it is a vertex of a registered region; the
		// regions of oldPoint are appended to it.
		Vector oldLinked = (Vector)linkedRegions.get(oldPoint);
		Vector newLinked = (Vector)linkedRegions.get(newPoint);
		Enumeration enumeration = oldLinked.elements();
		while (enumeration.hasMoreElements()) {
			FloorRegion region = (FloorRegion)enumeration.nextElement();
			region.replacePoint(oldPoint, newPoint);
			newLinked.addElement(region);
		}
		linkedRegions.remove(oldPoint);
		oldLinked.removeAllElements();
		for (enumeration = pointNeighbours.elements(); enumeration.hasMoreElements();)
			((Vector)enumeration.nextElement()).removeElement(oldPoint);
	}

	/**
	 * Finds the nearest region point within the radius, skipping the points of
	 * the excluded regions.
	 */
	public Vector2d findPoint(Vector excluded, double x, double y, double radius)
	{
		// The radius shrinks to each closer hit, so the nearest wins; radius 0.1 starts at 0.01,
		// and a point 0.05 away lowers it to 0.0025. Ties go to the later point.
		double radius2 = radius*radius;
		Vector2d estimated = null;
	  Enumeration enumeration = regions.elements();
	  while (enumeration.hasMoreElements()) {
	    FloorRegion linkedRegion = (FloorRegion)enumeration.nextElement();
	    if (excluded.contains(linkedRegion))
	    	continue;

	    Vector points = linkedRegion.getPoints();
	    Enumeration vectors = points.elements();
	    while (vectors.hasMoreElements()) {
	      Vector2d vector = (Vector2d)vectors.nextElement();
	      double dst2 = (vector.x-x)*(vector.x-x) + (vector.y-y)*(vector.y-y);
	      if (dst2 <= radius2) {
      		radius2 = dst2;
      		estimated = vector;
	      }
	    }
	  }
	  return estimated;
	}

	/**
	 * First, check if the point is near a point of another region; if it is,
	 * the two points are joined. Then check if it snaps to the floor points,
	 * to the other regions or to the grid.
	 */
	public void snapPoint(FloorRegion floorRegion, double x, double y, Vector2d old)
	{
		// Order of checks: join a vertex of an unlinked region, then an outline point, then region
		// and floor edges, then the grid.
		double radius = 0.1;
		// Create the polygons to be check before snapping to the wall.
		Vector polygons = new Vector();
		polygons.addElement(getFloorPolygon());

	 	Vector movingLinkedRegions = (Vector)linkedRegions.get(old);

    Vector2d point = null;
    // A point already in the same region is not joined, so two corners of one region never merge.
    if ((point = findPoint(movingLinkedRegions, x, y, radius)) != null &&
        !floorRegion.getPoints().contains(point)) {
    	// Join that two points
			if (floorRegion.getFloorRegionListener() != null)
				floorRegion.getFloorRegionListener().floorSnappingChanging(old, point);
    	replacePoint(old, point);
    	updateRegions((Vector)linkedRegions.get(point), false);
    	return;
    }

    // Check floor points
    if (snapFloorPoint(x, y, old, radius)) {
      updateRegions((Vector)linkedRegions.get(old), false);
    	return;
    }

	  // Check if snap to other regions.
	  Enumeration enumeration = regions.elements();
    while (enumeration.hasMoreElements()) {
      FloorRegion linkedRegion = (FloorRegion)enumeration.nextElement();
      // Regions sharing the moving vertex are left out, so it cannot snap to its own edges.
      if (!movingLinkedRegions.contains(linkedRegion))
      	polygons.addElement(linkedRegion.getFloorRegionPolygon());
    }
    double[] coords;
    if ((coords = Snapping.snapToPolygons(polygons, x, y, radius)) != null)
    	old.set(coords[0], coords[1]);
    else
		  room.snapToGrid(old, x, y, 0.1);

	  updateRegions((Vector)linkedRegions.get(old), false);
	}

	/**
	 * Moves the point onto the nearest floor point within the radius and
	 * updates the table of points linked to the floor points.
	 */
	public boolean snapFloorPoint(double x, double y, Vector2d old, double radius)
	{
		// Every pin of old is dropped first; it is pinned again only to the nearest point within
		// the radius, so a miss leaves it unpinned.
		double radius2 = radius*radius;
		Vector2d estimated = null;

		for (Enumeration enumeration = floorPoints.elements(); enumeration.hasMoreElements();) {
			Vector2d vector = (Vector2d)enumeration.nextElement();
    	Vector movableRegionCorners = (Vector)pointNeighbours.get(vector);
    	if (movableRegionCorners.contains(old))
    		movableRegionCorners.removeElement(old);

      double dst2 = (vector.x-x)*(vector.x-x) + (vector.y-y)*(vector.y-y);
      if (dst2 <= radius2) {
      	radius2 = dst2;
      	estimated = vector;
      }
    }
    if (estimated != null) {
    	Vector movableRegionCorners = (Vector)pointNeighbours.get(estimated);
    	movableRegionCorners.addElement(old);
    	old.set(estimated);
    }

  	return (estimated != null);
	}

	public void pointMoved(Vector2d point)
	{
		// With radius 0 the moved vertex is unpinned unless it lands exactly on an outline point.
		snapFloorPoint(point.x, point.y, point, 0);
		updateRegions((Vector)linkedRegions.get(point), false);
	}

	/**
	 * Returns the shared cached array, which the next call overwrites.
	 */
	public double[][] getFloorPolygon()
	{
		if (floorPolygon == null || floorPolygon[0].length != floorPoints.size()) {
			floorPolygon = new double[2][floorPoints.size()];
		}

		for (int i=0; i < floorPolygon[0].length; i++) {
	    Vector2d vector = (Vector2d)floorPoints.elementAt(i);
			floorPolygon[0][i] = vector.x;
			floorPolygon[1][i] = vector.y;
		}
	  return floorPolygon;
	}

	public Vector getPoints()
	{
		return floorPoints;
	}

	/**
	 * A contour closes when its first vertex object appears again; a plain outline with no repeat
	 * is one contour. The first contour that simplifies is made positive as the outer border,
	 * later ones negative as holes; contours that fail simplification are dropped.
	 */
	public static Region toArea(Vector points)
	{
		Region[] region = new Region[1];
	  Polygon[] polygon = new Polygon[1];

		boolean firstContour = true;
		Vector2d p1;

	  for (int i=0, v=points.size(); i < v; ) {
    	polygon[0] = null;
  		if (!firstContour)
  			i++;

  		p1 = (Vector2d)points.elementAt(i++);
    	Polygon.addVertex(polygon, Region.toScaled(p1.x), Region.toScaled(p1.y));
    	Vector2d p2 = null;
      for (; i < v; i++) {
      	p2 = (Vector2d)points.elementAt(i);
      	if (p2 == p1)
      		break;
    		Polygon.addVertex(polygon, Region.toScaled(p2.x), Region.toScaled(p2.y));
      }
  		if (!firstContour)
				i++;
	  	boolean simplified = polygon[0].simplify();

  		// The first contour is the outer border, the others are holes.
	  	if (simplified != false) {
	  		if (firstContour) {
	  			firstContour = false;
	  			if (!polygon[0].isPositiveOrientation())
	  				polygon[0].invert();
	  		} else {
	  			if (polygon[0].isPositiveOrientation())
	  				polygon[0].invert();
		  	}

	  		// Create the polygons.
				Region.addHole(region, polygon[0]);
	  	}
	  }

	  return region[0];
	}

	public Lightmap getLightmap()
	{
		return lightmap;
	}

	public void setLightmap(Lightmap lightmap)
	{
		this.lightmap = lightmap;
	}

	/**
	 * A lightmap is built only if none exists; disabling just drops it.
	 */
	public void setEnableLightmap(boolean enable)
	{
	  if (enable) {
			if (lightmap == null) {
				float clearance = 1.2f;

				Node rootNode = room.scene.getNodeByName("X3DRoot");
				Lightmap newLightmap = new Lightmap();
				newLightmap.setRootNode(rootNode);
				BoundingBox bounds = newLightmap.getBounds();
				ArrayList lights = new ArrayList();

			  Math.sqrt(3.0);
			  float falloffAngle = 0.4f;

			  // Add a light above the centre of the scene.
      	if (bounds != null) {
				  // Example: bounds 4 wide, 2.5 high and 5 deep at y 0 give range 57.5 and a light
				  // at height 3.0 with quadratic attenuation 1/9.
				  float size = (float)(bounds.width + bounds.height + bounds.depth);
				  float lightRange = 5 * size;
				  float lightHeight = (float)(bounds.y + clearance*bounds.height);

				  Vector3 attenuation = new Vector3(0.0f, 0.0f, 1.0f/(lightHeight*lightHeight));
				  Vector3 position  = new Vector3(
								 (float)(bounds.x + bounds.width/2.0),
								 lightHeight,
								 (float)(bounds.z + bounds.depth/2.0));

				  Light light = room.scene.createLight();
				  light.setLocation(position);
				  light.setRadius(lightRange);
				  light.setAttenuation(attenuation);
				  light.setIntensity(1.0f);
				  light.setCutOffAngle(falloffAngle);
				  lights.add(light);
		    }
			  newLightmap.setLights(lights);

				newLightmap.setSize(256, 256);

			  newLightmap.generate(room.scene.getContext());

			  this.lightmap = newLightmap;
	  	}
	  } else {
	  	this.lightmap = null;
	  }
	}

	public void updateLightmap()
	{
		// Without a lightmap nothing is done.
		if (lightmap != null) {
		  lightmap.updatePolygon(getFloorPolygon(), 0.0f, null);
		  lightmap.refresh();
	  }
  }

	public void writeChildren(XMLWriter writer) throws IOException
	{
    Enumeration enumeration = regions.elements();
    while (enumeration.hasMoreElements()) {
			FloorRegion region = (FloorRegion)enumeration.nextElement();
			region.writeXML(writer);
		}
	}

	public void writeAttributes(XMLWriter writer) throws IOException
	{
		super.writeAttributes(writer);
		// Requires a wall; regions are written as child elements.
		writer.writeAttribute("wall", Integer.toString(wall.getID()));
	}

	public boolean parseChildren(Object object, String tagName)
	{
    // Regions are held until resolveIDs, as the wall and room are not yet known.
    if (object instanceof FloorRegion) {
    	if (pendingRegions == null)
    		pendingRegions = new Vector();
    	pendingRegions.addElement(object);
    }
    return super.parseChildren(object, tagName);
	}

	public boolean parseAttributes(Hashtable attrs)
	{
		String id;
    if ((id = (String)attrs.get("wall")) != null) {
    	pendingWallId = Integer.valueOf(id).intValue();
    }
    return super.parseAttributes(attrs);
	}

	/**
	 * Needs room set; the wall is rebuilt before the outline, and each region's points are
	 * registered before it is added and cut against earlier regions.
	 */
	public void resolveIDs()
	{
		if (pendingWallId != -1) {
			wall = (Wall)room.getObjectByID(pendingWallId);
  	  wall.setFloor(this);
			wall.rebuild(false, false, null);
			rebuildFloorPoints();
			pendingWallId = -1;
			if (pendingRegions != null) {
        Enumeration enumeration = pendingRegions.elements();
        while (enumeration.hasMoreElements()) {
        	FloorRegion region = (FloorRegion)enumeration.nextElement();
        	region.floor = this;
        	registerPoints(region);
        	add(region);
        }
      }
      pendingRegions = null;
		}
	}

  // ==========================================================================
  // PARAMETERS
  // ==========================================================================

 	public void getRegions() {
	}

 	/**
 	 * Parameter setter that reapplies parquet to all regions.
 	 */
 	public void setRegions() {
 		updateRegions(regions, true);
	}

	public void getDefaultRegion() {
	}

 	/**
 	 * Regenerates the default region and selects it; the command must add at least one region, or
 	 * elementAt throws.
 	 */
 	public void setDefaultRegion()
 	{
 		removeAll();
 		addRegionCmd.start();
 		FloorRegion region = (FloorRegion)regions.elementAt(0);
 		room.setSelectedObjects(region, true);
	}

}
