package com.belretra.eroom;

import com.belretra.eroom.geom.Path;
import com.belretra.eroom.geom.PathIterator;
import com.belretra.eroom.geom.PathPoint;
import com.belretra.eroom.geom.PathUtilities;
import com.belretra.eroom.undoable.ChangeFloorRegionPatternAction;
import com.belretra.eroom.undoable.ChangeFloorRegionReferenceAction;
import com.belretra.parquet.pattern.FloorInstallation;
import com.belretra.parquet.pattern.PatternStrip;
import com.belretra.util.ApplicationConfig;
import com.belretra.xml.XMLWriter;

import esign.BoundingBox;
import esign.ParquetFloorBuilder;
import esign.Region;
import esign.Vector2d;
import esign.Vector3;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;

/**
 * A part of a floor that gets its own parquet. Its outline is a path of closed subpaths (the
 * first the border, the others holes). The corners are live Vector2d instances: the floor
 * shares one instance between regions that meet at a corner and moves the corners pinned to
 * wall corners, so the region follows. Segment i runs from corner i to the next corner of its
 * subpath.
 */
public class FloorRegion extends RoomObject
{
	private static Logger log = Logger.getLogger("com.belretra.eroom.FloorRegion");

	public Floor floor;

	/**
	 * Set when the parquet changed, cleared by the 2D and by the 3D view once redrawn.
	 */
	public boolean bodenChanged2D;
	public boolean bodenChanged3D;

	/**
	 * One flag per segment.
	 */
	public boolean[] markedSegments = new boolean[0];

	private Path path = new Path();
	private Vector points = new Vector();
	private FloorRegionListener floorRegionListener;

	/**
	 * The chosen segment (-1 none) and which of its ends is chosen (0 start, 1 end).
	 */
	private int segmentsChoice = -1;
	private int selectedPoint;
	/**
	 * The segment the parquet is laid along, -1 none.
	 */
	private int referenceSegment = -1;
	private int selectedBar = -1;
	/**
	 * Where the laying starts, null for none.
	 */
	private Vector2d startPoint;

	/**
	 * The parquet: its pattern and the laid bars.
	 */
	private ParquetFloorBuilder boden = new ParquetFloorBuilder();
	private boolean showRegionMessages = true;
	/**
	 * The index of the pattern in the room's list, kept until the region is in a room (as on
	 * loading); -1 none.
	 */
	private int pendingPattern = -1;

	/**
	 * The corners are registered at the floor when the region comes into the room.
	 */
	public FloorRegion(Floor floor, Region area)
	{
		this.floor = floor;
		if (area != null)
			setArea(area);
		createParameters();
	}

	public String getXMLTagName()
	{
		return "FloorRegion";
	}

	public Floor getFloor()
	{
		return floor;
	}

	// ==========================================================================
	// OUTLINE
	// ==========================================================================

	public Path getPath()
	{
		return path;
	}

	/**
	 * Takes the first piece of the area.
	 */
	public void setArea(Region area)
	{
		setPath(PathUtilities.fromArea(area)[0]);
	}

	/**
	 * Takes the path with its point instances. Corners registered at the floor are registered
	 * again, so they may be replaced by shared ones.
	 */
	public void setPath(Path path)
	{
		boolean registered = isRegistered();
		if (registered)
			floor.unregisterPoints(this);
		this.path = path;
		points = PathUtilities.getPoints(path);
		if (markedSegments.length != points.size())
			markedSegments = new boolean[points.size()];
		if (segmentsChoice >= points.size())
			segmentsChoice = -1;
		if (referenceSegment >= points.size())
			referenceSegment = -1;
		if (registered)
			floor.registerPoints(this);
		clearParquet();
	}

	/**
	 * True if the floor links the corners to this region.
	 */
	private boolean isRegistered()
	{
		if (floor == null || points.isEmpty())
			return false;
		Vector linked = (Vector)floor.getLinkedRegions().get(points.elementAt(0));
		return linked != null && linked.contains(this);
	}

	/**
	 * The live corner instances, in path order.
	 */
	public Vector getPoints()
	{
		return points;
	}

	public Vector2d getPoint(int index)
	{
		return (Vector2d)points.elementAt(index);
	}

	/**
	 * Puts newPoint in place of the instance oldPoint, in the path and the points.
	 */
	public void replacePoint(Vector2d oldPoint, Vector2d newPoint)
	{
		Path newPath = new Path();
		PathIterator iterator = path.getPathIterator();
		Vector2d[] segment = new Vector2d[3];
		while (!iterator.isDone()) {
			int type = iterator.currentSegment(segment);
			Vector2d point = (segment[0] == oldPoint) ? newPoint : segment[0];
			if (type == 0)
				newPath.moveTo(point);
			else if (type == 1)
				newPath.lineTo(point);
			else
				newPath.closePath();
			iterator.next();
		}
		path = newPath;
		for (int i = 0; i < points.size(); i++) {
			if (points.elementAt(i) == oldPoint)
				points.setElementAt(newPoint, i);
		}
	}

	/**
	 * The border (first subpath) as row 0 x, row 1 y.
	 */
	public double[][] getFloorRegionPolygon()
	{
		PathPoint pathPoint = new PathPoint();
		pathPoint.set(path);
		Vector border = new Vector();
		if (points.size() > 0) {
			do {
				border.addElement(pathPoint.getPoint());
				pathPoint.nextInSubpath();
			} while (pathPoint.getPosition() != 0);
		}
		double[][] polygon = new double[2][border.size()];
		for (int i = 0; i < border.size(); i++) {
			Vector2d point = (Vector2d)border.elementAt(i);
			polygon[0][i] = point.x;
			polygon[1][i] = point.y;
		}
		return polygon;
	}

	/**
	 * The outline with its holes, for drawing.
	 */
	public GeneralPath getFloorRegionPath()
	{
		GeneralPath shape = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
		PathIterator iterator = path.getPathIterator();
		Vector2d[] segment = new Vector2d[3];
		while (!iterator.isDone()) {
			int type = iterator.currentSegment(segment);
			if (type == 0)
				shape.moveTo((float)segment[0].x, (float)segment[0].y);
			else if (type == 1)
				shape.lineTo((float)segment[0].x, (float)segment[0].y);
			else
				shape.closePath();
			iterator.next();
		}
		return shape;
	}

	// ==========================================================================
	// EDITING
	// ==========================================================================

	public FloorRegionListener getFloorRegionListener()
	{
		return floorRegionListener;
	}

	public void setFloorRegionListener(FloorRegionListener floorRegionListener)
	{
		this.floorRegionListener = floorRegionListener;
	}

	/**
	 * Moves the corner without snapping; it stays pinned to a wall corner only if it is put
	 * exactly on it.
	 */
	public void movePoint(int index, double x, double y)
	{
		Vector2d point = getPoint(index);
		double oldX = point.x, oldY = point.y;
		point.set(x, y);
		if (floor != null)
			floor.pointMoved(point);
		pointMoved(index, oldX, oldY);
	}

	/**
	 * Moves the corner with snapping: onto another region's corner (which it then shares), a
	 * floor corner, an edge or the grid.
	 */
	public void movePointSnap(int index, double x, double y)
	{
		Vector2d point = getPoint(index);
		double oldX = point.x, oldY = point.y;
		if (floor != null)
			floor.snapPoint(this, x, y, point);
		else
			point.set(x, y);
		pointMoved(index, oldX, oldY);
	}

	private void pointMoved(int index, double oldX, double oldY)
	{
		Vector2d point = getPoint(index);
		if (floorRegionListener != null)
			floorRegionListener.pointMoved(index, oldX, oldY, point.x, point.y);
		update();
	}

	/**
	 * Moves the ends of segment index to ends[0] and ends[1].
	 */
	public void moveSegment(int index, Vector2d[] ends)
	{
		int[] indices = getSegmentEnds(index);
		movePoint(indices[0], ends[0].x, ends[0].y);
		movePoint(indices[1], ends[1].x, ends[1].y);
	}

	public void moveSegmentSnap(int index, Vector2d[] ends)
	{
		int[] indices = getSegmentEnds(index);
		movePointSnap(indices[0], ends[0].x, ends[0].y);
		movePointSnap(indices[1], ends[1].x, ends[1].y);
	}

	private int[] getSegmentEnds(int index)
	{
		PathPoint pathPoint = new PathPoint();
		pathPoint.set(path);
		pathPoint.goTo(index);
		int start = pathPoint.getPosition();
		pathPoint.nextInSubpath();
		return new int[] {start, pathPoint.getPosition()};
	}

	public int getSegmentsChoice()
	{
		return segmentsChoice;
	}

	public int getSelectedPoint()
	{
		return selectedPoint;
	}

	public void setSegmentsChoice(int segmentsChoice, int selectedPoint)
	{
		this.segmentsChoice = segmentsChoice;
		this.selectedPoint = selectedPoint;
		updateRepresentations();
	}

	public int getReferenceSegment()
	{
		return referenceSegment;
	}

	/**
	 * Lays the parquet along the segment (-1 the first).
	 */
	public void setReferenceSegment(Integer index)
	{
		setLayingStart(index.intValue(), startPoint);
	}

	/**
	 * The names of the segments, for choosing the reference segment.
	 */
	public ListModel getReferenceSegmentChoices()
	{
		DefaultListModel names = new DefaultListModel();
		for (int i = 0; i < points.size(); i++)
			names.addElement(Integer.toString(i + 1));
		return names;
	}

	public int getSelectedBar()
	{
		return selectedBar;
	}

	public void setSelectedBar(int selectedBar)
	{
		this.selectedBar = selectedBar;
		updateRepresentations();
	}

	/**
	 * At the chosen corner: the direction (radians) to the next corner of its subpath (first)
	 * or to the previous one; 0 without a chosen segment.
	 */
	public double getAngle(boolean first)
	{
		if (segmentsChoice == -1)
			return 0.0;
		PathPoint pathPoint = new PathPoint();
		pathPoint.set(path);
		pathPoint.goTo(segmentsChoice);
		if (selectedPoint == 1)
			pathPoint.nextInSubpath();
		Vector2d corner = pathPoint.getPoint();
		if (first)
			pathPoint.nextInSubpath();
		else
			pathPoint.previousInSubpath();
		Vector2d other = pathPoint.getPoint();
		return Math.atan2(other.y - corner.y, other.x - corner.x);
	}

	public Vector2d getStartPoint()
	{
		return startPoint;
	}

	public void setStartPoint(double x, double y)
	{
		if (startPoint == null)
			startPoint = new Vector2d();
		startPoint.set(x, y);
		clearParquet();
	}

	/**
	 * Whether the laying starts at a start point of its own, which the 2D view lets drag.
	 */
	public Boolean getUseStartPoint()
	{
		return Boolean.valueOf(startPoint != null);
	}

	/**
	 * true puts the start point in the middle of the region, false drops it.
	 */
	public void setUseStartPoint(Boolean use)
	{
		Vector2d start = startPoint;
		if (!use.booleanValue())
			start = null;
		else if (start == null) {
			BoundingBox bounds = getBounds();
			start = new Vector2d(bounds.x + bounds.width / 2.0, bounds.y + bounds.height / 2.0);
		}
		setLayingStart(referenceSegment, start);
	}

	/**
	 * Sets the reference segment (-1 none) and the start point (a copy of start, null none) and
	 * lays the parquet anew if there is a pattern.
	 */
	public void setLayingStart(int segment, Vector2d start)
	{
		referenceSegment = segment < points.size() ? segment : -1;
		startPoint = start != null ? new Vector2d(start) : null;
		if (boden.pattern != null)
			setParquet();
		else
			clearParquet();
	}

	// ==========================================================================
	// PARQUET
	// ==========================================================================

	public ParquetFloorBuilder getBoden()
	{
		return boden;
	}

	/**
	 * The rows of laid bars (Vector), empty without parquet.
	 */
	public Object getObjectData()
	{
		return boden.getBars();
	}

	/**
	 * The area inside the border of the parquet, where the laying may start; the whole area when
	 * the border leaves nothing.
	 */
	public Region substractBorderFromArea()
	{
		Region area = PathUtilities.toArea(path);
		Region inner = boden.getMainArea(area);
		return inner != null ? inner : area;
	}

	/**
	 * Lays the parquet anew.
	 */
	public void setParquet()
	{
		boden.setRebuildRequired(true);
		doUpdateParquet();
	}

	/**
	 * Drops the laid parquet, which no longer fits the outline.
	 */
	public void clearParquet()
	{
		boden.clear();
		bodenChanged2D = true;
		bodenChanged3D = true;
		updateRepresentations();
	}

	/**
	 * Lays the parquet if the floor needs it, along the reference segment (the first without
	 * one) from its start, or from the start point.
	 */
	public void doUpdateParquet()
	{
		if (boden.isRebuildRequired() && points.size() > 1) {
			int[] ends = getSegmentEnds(referenceSegment != -1 ? referenceSegment : 0);
			Vector2d start = getPoint(ends[0]), end = getPoint(ends[1]);
			boden.axis = new Vector3((float)(end.x - start.x), 0f, (float)(end.y - start.y));
			boden.origin = new Vector3((float)start.x, 0f, (float)start.y);
			if (!boden.generateParkett(PathUtilities.toArea(path), startPoint) && showRegionMessages)
				log.warning("parquet of region " + getID() + " not laid, error " + boden.errorCode);
		}
		bodenChanged2D = true;
		bodenChanged3D = true;
		update();
	}

	// ==========================================================================
	// PARAMETERS
	// ==========================================================================

	/**
	 * The index of the region's pattern in the room's list of patterns (EroomViewer.getPatterns),
	 * -1 for none.
	 */
	public Integer getPattern()
	{
		ListModel patterns = room != null ? room.getPatterns() : null;
		if (boden.pattern == null || patterns == null)
			return Integer.valueOf(pendingPattern);
		for (int i = 0; i < patterns.getSize(); i++) {
			if (patterns.getElementAt(i) == boden.pattern)
				return Integer.valueOf(i);
		}
		return Integer.valueOf(-1);
	}

	/**
	 * Takes the pattern at the index of the room's list (-1 none) and lays it. Outside a room
	 * the index is kept until the region comes into one.
	 */
	public void setPattern(Integer index)
	{
		ListModel patterns = room != null ? room.getPatterns() : null;
		if (patterns == null) {
			pendingPattern = index.intValue();
			return;
		}
		pendingPattern = -1;
		boden.pattern = getPattern(patterns, index.intValue());
		if (boden.pattern != null)
			setParquet();
		else
			clearParquet();
	}

	/**
	 * The names of the room's patterns, for choosing one; null outside a room.
	 */
	public ListModel getPatternChoices()
	{
		ListModel patterns = room != null ? room.getPatterns() : null;
		if (patterns == null)
			return null;
		DefaultListModel names = new DefaultListModel();
		for (int i = 0; i < patterns.getSize(); i++) {
			FloorInstallation pattern = (FloorInstallation)patterns.getElementAt(i);
			String name = null;
			if (!pattern.getMainLayers().isEmpty()) {
				PatternStrip layer = (PatternStrip)pattern.getMainLayers().get(0);
				if (layer.getPattern() != null && layer.getPattern().getDefinition() != null) {
					name = layer.getPattern().getDefinition().getName();
					if (name == null)
						name = layer.getPattern().getDefinition().getKey();
				}
			}
			names.addElement((i + 1) + " " + (name != null ? name : ""));
		}
		return names;
	}

	private static FloorInstallation getPattern(ListModel patterns, int index)
	{
		if (index < 0 || index >= patterns.getSize())
			return null;
		return (FloorInstallation)patterns.getElementAt(index);
	}

	/**
	 * false keeps quiet about parquet that could not be laid.
	 */
	public void setShowRegionMessages(boolean showRegionMessages)
	{
		this.showRegionMessages = showRegionMessages;
	}

	/**
	 * The functional level (ApplicationConfig "FloorRegion.functionalLevel") changed: the
	 * parameters are made anew and the views show the controls anew.
	 */
	public void functionalLevelChanged()
	{
		createParameters();
		updateRepresentations();
	}

	/**
	 * The pattern, and unless the functional level is "BeginnerParameters" the reference segment
	 * and the start point.
	 */
	private void createParameters()
	{
		parameterGroups.removeAllElements();
		ParameterGroup group = new ParameterGroup("ParameterGroup");
		group.setPrefix("FloorRegion.param.");
		group.setControllType(2);
		parameterGroups.add(group);
		group.add(new Parameter("Pattern", ChangeFloorRegionPatternAction.class));
		if (!"BeginnerParameters".equalsIgnoreCase(ApplicationConfig.getProperty("FloorRegion.functionalLevel"))) {
			group.add(new Parameter("ReferenceSegment", ChangeFloorRegionReferenceAction.class));
			group.add(new Parameter("UseStartPoint", ChangeFloorRegionReferenceAction.class));
		}
	}

	// ==========================================================================
	// ROOM
	// ==========================================================================

	/**
	 * Registers the corners at the floor, unless that was done already (as on loading); regions
	 * cut by this one before are then found and their corners shared.
	 */
	public void processAdd()
	{
		if (floor != null && !isRegistered())
			floor.registerPoints(this);
		// the pattern read or copied before, laid when the parquet is laid
		if (pendingPattern != -1 && room.getPatterns() != null) {
			boden.pattern = getPattern(room.getPatterns(), pendingPattern);
			pendingPattern = -1;
		}
	}

	public void processRemoval()
	{
		if (floor != null)
			floor.remove(this);
	}

	// ==========================================================================
	// XML
	// ==========================================================================

	/**
	 * The path is written as "M x y L x y ... Z", one letter per segment.
	 */
	public void writeAttributes(XMLWriter writer) throws IOException
	{
		super.writeAttributes(writer);
		StringBuffer buffer = new StringBuffer();
		PathIterator iterator = path.getPathIterator();
		Vector2d[] segment = new Vector2d[3];
		while (!iterator.isDone()) {
			int type = iterator.currentSegment(segment);
			if (buffer.length() > 0)
				buffer.append(' ');
			if (type == 4)
				buffer.append('Z');
			else
				buffer.append(type == 0 ? "M " : "L ").append(format(segment[0]));
			iterator.next();
		}
		writer.writeAttribute("path", buffer.toString());
		if (referenceSegment != -1)
			writer.writeAttribute("referenceSegment", Integer.toString(referenceSegment));
		if (startPoint != null)
			writer.writeAttribute("startPoint", format(startPoint));
		int pattern = getPattern().intValue();
		if (pattern != -1)
			writer.writeAttribute("pattern", Integer.toString(pattern));
	}

	public boolean parseAttributes(Hashtable attrs)
	{
		String value;
		if ((value = (String)attrs.get("path")) != null) {
			Path path = new Path();
			StringTokenizer tokens = new StringTokenizer(value);
			while (tokens.hasMoreTokens()) {
				String type = tokens.nextToken();
				if (type.equals("Z")) {
					path.closePath();
					continue;
				}
				Vector2d point = new Vector2d(Double.parseDouble(tokens.nextToken()),
						Double.parseDouble(tokens.nextToken()));
				if (type.equals("M"))
					path.moveTo(point);
				else
					path.lineTo(point);
			}
			setPath(path);
		}
		if ((value = (String)attrs.get("referenceSegment")) != null)
			referenceSegment = Integer.parseInt(value);
		if ((value = (String)attrs.get("startPoint")) != null)
			startPoint = parsePoint(value);
		if ((value = (String)attrs.get("pattern")) != null)
			pendingPattern = Integer.parseInt(value);
		return super.parseAttributes(attrs);
	}
}
