/*
 * Renders a floor region in a 2D scene and lets the user edit it. The region is drawn as a filled
 * background path, one node per bar and a green marker on the reference segment; while attached,
 * segment and point handles, a larger selection handle and a red start-point marker are added.
 * processActivePart reacts to presses and releases by changing the segment, point or bar selection
 * through undoable actions; a press also opens an action group and snapshots the points.
 * processDrag moves points, segments or the start point, snapping unless Control is held, and on
 * release commitPointMoves turns the changes into undoable point moves. update rebuilds bar nodes
 * only when the region flags them as changed.
 */
package com.belretra.eroom.representation;

import com.belretra.eroom.FloorRegion;
import com.belretra.eroom.FloorRegionListener;
import com.belretra.eroom.geom.PathPoint;
import com.belretra.eroom.undoable.ChangeFloorRegionSegmentsChoiceAction;
import com.belretra.eroom.undoable.ChangeFloorRegionSelectedBarAction;
import com.belretra.eroom.undoable.ChangeFloorSnappingAction;
import com.belretra.eroom.undoable.MoveFloorRegionPointAction;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.Log;
import com.belretra.util.UndoableActionGroup;

import esign.BarInfo;
import esign.ContainerElement;
import esign.GraphicsManager;
import esign.Region;
import esign.PointHandle;
import esign.Path2D;
import esign.Polygon2D;
import esign.Transform2d;
import esign.SegmentHandle;
import esign.Snapping;
import esign.VisitableNode;
import esign.Vector2d;
import esign.XmlElement;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

public class FloorRegion2D extends Representation2D implements FloorRegionListener {

	private FloorRegion floorRegion;

	private Polygon2D startPointMarker;
	private Polygon2D referenceMarker;
	/**
	 * Red outline drawn around the currently selected bar; it exists only while a bar is selected
	 * and bar nodes exist, and it lives in parent, not in container.
	 */
	private Path2D selectedBarShape;

	/**
	 * Larger handle showing the selected point, either the start or the end of the chosen segment,
	 * together with its two angles. It is not listed in handles, so it is removed separately on
	 * detach.
	 */
	private PointHandle pointHandle;
	/**
	 * pointHandles[i] and segmentHandles[i] both belong to point i; segment i runs from point i to
	 * the next point in its subpath. Both arrays have the point count the region had when
	 * setAttached(true) ran.
	 */
	private PointHandle[] pointHandles;
	private SegmentHandle[] segmentHandles;
	/**
	 * One child per bar that has an outline, in bar order; that child index is the selected-bar
	 * index used by the region.
	 */
	private ContainerElement bodenNodes;

	/**
	 * Open from a press (action true) until the matching release; it collects the undoable moves
	 * and snapping changes made during the drag.
	 */
	private UndoableActionGroup moveActionGroup = null;
	// used for undoable actions
	private Vector2d[] originalPoints;

	// used in Snapping
	private Vector snapBorders;

	// there are stored current segment points
	private Vector2d[] segmentEnds = {new Vector2d(), new Vector2d()};

	/**
	 * Segment choice and reference segment as last coloured by highlite; -1 means none. Both are
	 * reset on every attach so the new handles get coloured from scratch.
	 */
	private int lastSegmentsChoice;
	private int lastReferenceSegment;

	/**
	 * Cursors over the region path, reused across calls; set() rebinds them to the current path
	 * before each walk.
	 */
	private PathPoint pathPoint = new PathPoint();
	private PathPoint nextPathPoint = new PathPoint();

	private static Color greenColor = Color.green;
	private static Color redColor = Color.red;
	private static Color darkRedColor = new Color(128, 0, 0);
	private static Color lightGrayColor = Color.lightGray;

	/**
	 * The start marker is placed at the start point and scaled by 1/scale in applyScale; the
	 * reference marker is drawn in segment-local coordinates and moved by its transform in update.
	 */
	private static double[][] startMarkerGeometry = {{-0.005, -0.005, 0.0}, {0.002, -0.002, 0.0}};
	private static double[][] referenceMarkerGeometry = {{-0.1, 0.1, 0.0}, {-0.1, -0.1, 0.0}};

	// reused for the direction of the reference segment
	private Vector2d referenceVector = new Vector2d();

	public FloorRegion2D(FloorRegion floorRegion) {
		super(floorRegion);

		this.floorRegion = floorRegion;
	}

	@Override
	public void update() {
		// First update, or the first after a reset: the background path becomes child 0, and
		// referenceMarker is cleared because any old marker belonged to a previous container.
		if (container == null) {
			referenceMarker = null;
			container = new ContainerElement(null, scene.getDocument());
			container.setUserData(this);
			initNodes();

			// create floor background path
			Path2D floorPath = new Path2D(null, scene.getDocument());
			floorPath.setLineWidth(0.005);
			floorPath.setStrokeColor(new Color(40,40,150));
			floorPath.setFillColor(new Color(170,170,170));

			container.insertChild(floorPath, -1);


		}

		// Child 0 is always the background path, since it is inserted before any bar container or
		// marker.
		Path2D floorBackPath = (Path2D)container.getChild(0);
		floorBackPath.setPath(floorRegion.getFloorRegionPath());

		// show bars
		if (bodenNodes != null) {
			// bodenChanged2D is the region's flag that its bars were recomputed. The old bar
			// container is dropped here so a fresh one can be built below; without the flag, the
			// existing bar nodes are kept.
			if (floorRegion.bodenChanged2D) {
				// Bodenplatten wurden upgedated
				container.removeChild(bodenNodes);
				bodenNodes = null;
			}
		}
		Vector bodenElements = floorRegion.getBoden().getBars();
		if (bodenElements != null) {
			if (floorRegion.bodenChanged2D) {
				// Bodenplatten wurden upgedated
				bodenNodes = new ContainerElement(null, scene.getDocument());
				Enumeration lines = bodenElements.elements();
				int size = bodenElements.size();
				size = 0;
				while (lines.hasMoreElements()) {
					Vector bars = (Vector)lines.nextElement();
					Enumeration barEnum = bars.elements();
					while (barEnum.hasMoreElements()) {
						BarInfo barInfo = (BarInfo)barEnum.nextElement();
						// Bars without an outline get no node, so child indexes count only the
						// bars that have one.
						if (barInfo.outline != null) {
							XmlElement barElement;
							// A bar with fewer than two parts is drawn as a single polygon; a bar
							// split into several parts is drawn as one path so that all its parts
							// share one element.
							if (barInfo.parts.length < 2) {
								Polygon2D barPolygon = new Polygon2D(null, scene.getDocument());
								barPolygon.setPoints(barInfo.outline);
								barElement = barPolygon;
							} else {
								Path2D path = new Path2D(null, scene.getDocument());
								path.setPath(barInfo.getPath());
								barElement = path;
							}
							barElement.setLineWidth(0.001);
							barElement.setStrokeColor(Color.black);
							barElement.setFillColor(barInfo.fillColor);

							bodenNodes.insertChild(barElement, -1);
						}
					}
				}

				// Bars must stay below the reference marker, which is the last child when present,
				// so the marker stays visible on top.
				if (referenceMarker == null) {
					container.insertChild(bodenNodes, -1);
				} else {
					// insert before the reference marker
					container.insertChild(bodenNodes, -2);
				}
				floorRegion.bodenChanged2D = false;
			}
		}

		// check, if handles were already created
		int count = handles.size();
		// Handles exist only while attached. If the region has gained or lost points, the detach
		// and attach rebuild the arrays to the new count. The second setAttached call runs update
		// itself, which is why this call returns early.
		if (count > 0) {
			count = floorRegion.getPoints().size();
			if (pointHandles.length != count) {
				// this is a hack: if number of points of the floor
				// region have changed, the handles are rebuilt
				setAttached(false);
				setAttached(true);
				// update will be called recursivley
				return;
			}

			applyScale(scene.getScale());
			highlite();

			// Walks the path once. Point handle i sits on point i, and segment i spans to the
			// point that nextInSubpath yields, while next() advances the main cursor, possibly
			// into the next subpath.
			pathPoint.set(floorRegion.getPath());

			for (int i = 0; i < count; i++) {
				Vector2d currentPoint = pathPoint.getPoint();
				// get the computed next points in one subpath
				nextPathPoint.set(pathPoint);
				nextPathPoint.nextInSubpath();
				// proceed
				pathPoint.next();

				pointHandles[i].setX(currentPoint.x);
				pointHandles[i].setY(currentPoint.y);

				segmentHandles[i].setX1(currentPoint.x);
				segmentHandles[i].setY1(currentPoint.y);
				Vector2d nextPoint = nextPathPoint.getPoint();
				segmentHandles[i].setX2(nextPoint.x);
				segmentHandles[i].setY2(nextPoint.y);
			}

			// highlite has just set lastSegmentsChoice to the region's current segment choice. The
			// selection handle goes on that segment's start point, or on its end point when the
			// selected point is 1.
			pathPoint.goTo(lastSegmentsChoice);
			if (floorRegion.getSelectedPoint() == 1) {
				pathPoint.nextInSubpath();
			}
			Vector2d currentPoint = pathPoint.getPoint();

			pointHandle.setX(currentPoint.x);
			pointHandle.setY(currentPoint.y);
			pointHandle.setFirstAngle(floorRegion.getAngle(true));
			pointHandle.setSecondAngle(floorRegion.getAngle(false));

			int selectedBar = floorRegion.getSelectedBar();
			// selectedBar indexes the children of bodenNodes, which follow bar order. The
			// highlight copies that child's outline, reading points from a polygon or the path
			// from a path.
			if (selectedBar != -1 && bodenNodes != null) {
				// there are selected bar elemnets; show the fact
				if (selectedBarShape == null) {
					// create a shape which will show to the user, that he single body is selected
					selectedBarShape = new Path2D(null, scene.getDocument());
					selectedBarShape.setLineWidth(0.01);
					selectedBarShape.setStrokeColor(Color.red);
					selectedBarShape.setFillColor(null);
					parent.insertChild(selectedBarShape, -1);
				}
				XmlElement bodenChild = (XmlElement)bodenNodes.getChild(selectedBar);
				if (bodenChild instanceof Polygon2D) {
					selectedBarShape.setPath(((Polygon2D)bodenChild).getPoints());
				} else {
					selectedBarShape.setPath(((Path2D)bodenChild).getPath());
				}

			} else if (selectedBarShape != null) {
				// there are no selected bar elements; remove selected shape
				parent.removeChild(selectedBarShape);
				selectedBarShape = null;
			}
		}

		// The reference marker is managed whether or not handles exist; -1 means there is no
		// reference segment, and any existing marker is removed.
		int referenceSegment = floorRegion.getReferenceSegment();
		if (referenceSegment != -1) {
			if (referenceMarker == null) {
				// no referece marker present; create one
				referenceMarker = new Polygon2D(null, scene.getDocument());
				referenceMarker.setPoints(referenceMarkerGeometry);
				referenceMarker.setLineWidth(0.0);
				referenceMarker.setFillColor(Color.green);
				referenceMarker.setTransform(new Transform2d());
				container.insertChild(referenceMarker, -1);
			}
			// compute rotation and translation
			pathPoint.set(floorRegion.getPath());
			pathPoint.goTo(referenceSegment);
			nextPathPoint.set(pathPoint);
			nextPathPoint.nextInSubpath();
			Vector2d p1 = pathPoint.getPoint();
			Vector2d p2 = nextPathPoint.getPoint();
			// Unit direction of the reference segment: e.g. p1 (0,0) and p2 (3,4) give norm 5, cos
			// 0.6, sin 0.8. The transform rotates the marker to the segment direction and moves it
			// to p1. The concatenated translation of norm/2 along the local x axis then puts it at
			// the midpoint, here (1.5,2).
			referenceVector.set(p2.x - p1.x, p2.y - p1.y);
			double norm = referenceVector.getEuklidNorm();
			double sin = referenceVector.y / norm;
			double cos = referenceVector.x / norm;

			// create transform for reference marker
			Transform2d xForm = referenceMarker.getTransform();
			xForm.setTransform(cos, sin, -sin, cos, p1.x, p1.y);

			xForm.concat(Transform2d.createTranslation(norm / 2,
					0.0));

			// set the transformation
			referenceMarker.setTransform(xForm);

		} else {
			if (referenceMarker != null) {
				container.removeChild(referenceMarker);
				referenceMarker = null;
			}
		}

		// Marks the document as modified and repaints, so every change above becomes visible.
		scene.getDocument().setChanged(true);
		GraphicsManager graphics = scene.getGraphicsManager();
		graphics.repaint();
	}

	/**
	 * Recolours only the segment handles whose role changed since the last call, using
	 * lastSegmentsChoice and lastReferenceSegment as the previous state. The chosen segment is red
	 * and the reference segment green. Any other segment is light grey if marked in markedSegments
	 * and dark red otherwise. The segment handles must exist.
	 */
	public void highlite() {
		int segmentChoice = floorRegion.getSegmentsChoice();
		int referenceSegment = floorRegion.getReferenceSegment();
		if (lastSegmentsChoice == segmentChoice
				&& lastReferenceSegment == referenceSegment) {
			return;
		}

		// The old reference segment returns to its plain colour; when markedSegments is shorter
		// than the handle array, the segment counts as unmarked.
		if (lastReferenceSegment != -1) {
			// change color of lastReferenceSegment to light gray if marked, else dark red
			segmentHandles[lastReferenceSegment].setStrokeColor(
					floorRegion.markedSegments.length > lastReferenceSegment
					&& floorRegion.markedSegments[lastReferenceSegment] ? lightGrayColor : darkRedColor);
		}
		lastReferenceSegment = referenceSegment;
		// The new reference turns green unless it is also the chosen segment, which is made red
		// further down.
		if (lastReferenceSegment != lastSegmentsChoice
				&& lastReferenceSegment != -1) {
			// change color of new referenceSegment to green
			segmentHandles[lastReferenceSegment].setStrokeColor(greenColor);
		}
		// The previously chosen segment loses its red: green if it is the reference, plain
		// otherwise. Trace: choice 2 to 3 with reference 2 leaves segment 2 green and turns
		// segment 3 red.
		Color segmentColor = null;
		if (lastSegmentsChoice == lastReferenceSegment) {
			// mark with green
			segmentColor = greenColor;
		}
		if (lastSegmentsChoice != -1) {
			if (segmentColor == null) {
				if (floorRegion.markedSegments.length > lastSegmentsChoice
						&& floorRegion.markedSegments[lastSegmentsChoice]) {
					segmentColor = lightGrayColor;
				} else {
					segmentColor = darkRedColor;
				}
			}
			// change color of lastSegmentsChoice to segmentColor
			segmentHandles[lastSegmentsChoice].setStrokeColor(segmentColor);
		}
		lastSegmentsChoice = segmentChoice;
		if (lastSegmentsChoice != -1) {
			// change color of new segmentChoice to red
			segmentHandles[lastSegmentsChoice].setStrokeColor(redColor);
		}
	}

	@Override
	protected final void setAttached(boolean attached) {
		// Builds one segment handle and one point handle per region point, segments first so that
		// points are drawn above them. Every handle is listed in handles, but it is inserted into
		// the scene only when the matching controls are enabled.
		if (attached) {
			// pointHandle
			pointHandle = new PointHandle(null, scene.getDocument());
			pointHandle.setWidth(0.252);
			pointHandle.setHeight(0.252);
			pointHandle.setStrokeColor(Color.red);
			pointHandle.setFillColor(null);
			if (isGeometryControllsEnabled()) {
				parent.insertChild(pointHandle, -1);
			}
			// we do not put pointHandle in list "handles"

			// segment and point handles
			Vector points = floorRegion.getPoints();
			int size = points.size();
			pointHandles = new PointHandle[size];
			segmentHandles = new SegmentHandle[size];
			for (int i = 0; i < size; i++) {
				segmentHandles[i] = new SegmentHandle(null, scene.getDocument());
				if (floorRegion.markedSegments.length > i && floorRegion.markedSegments[i]) {
					segmentHandles[i].setStrokeColor(lightGrayColor);
				} else {
					segmentHandles[i].setStrokeColor(darkRedColor);
				}
				segmentHandles[i].setLineWidth(0.002);
				if (isOtherControllsEnabled()) {
					// segment handles may be active for selection only
					parent.insertChild(segmentHandles[i], -1);
				}
				handles.addElement(segmentHandles[i]);
			}
			for (int i = 0; i < size; i++) {
				pointHandles[i] = new PointHandle(null, scene.getDocument());
				pointHandles[i].setStrokeColor(Color.black);
				pointHandles[i].setFillColor(Color.white);
				if (isGeometryControllsEnabled()) {
					parent.insertChild(pointHandles[i], -1);
				}
				handles.addElement(pointHandles[i]);
			}
			activePart = null;

			parent.setUserData(this);
			// -1 makes the next highlite treat every current selection as new and colour it.
			lastSegmentsChoice = -1;
			lastReferenceSegment = -1;
			scene.addScaleListener(this);

		} else {
			// Detaching removes every node added to parent, including the start marker and the bar
			// highlight, then empties handles. referenceMarker and the bar nodes remain, because
			// they live in container.
			scene.removeScaleListener(this);
			parent.removeChild(pointHandle);
			for (int i = 0; i < segmentHandles.length; i++) {
				parent.removeChild(segmentHandles[i]);
				parent.removeChild(pointHandles[i]);
			}
			if (startPointMarker != null) {
				parent.removeChild(startPointMarker);
				handles.removeElement(startPointMarker);
				startPointMarker = null;
			}
			if (selectedBarShape != null) {
				parent.removeChild(selectedBarShape);
				selectedBarShape = null;
			}
			parent.setUserData(null);
			handles.removeAllElements();
		}

		// Runs in both cases: after attaching it positions the new handles; after detaching,
		// handles is empty, so only the region shapes are refreshed.
		update();
	}

	@Override
	protected final void applyScale(double currentScale) {
		// All sizes are divided by the scene scale so handles keep a constant on-screen size. At
		// scale 4, point handles are 0.0005 wide, the selection handle 0.0025 and outlines
		// 0.00005.
		double handleWidth = 0.002 / currentScale;
		double regionWidth = 0.0002 / currentScale;
		double pointHandleWidth = handleWidth * 5.0;
		double segmentHandleWidth = 0.002 / currentScale;

		pointHandle.setWidth(pointHandleWidth);
		pointHandle.setHeight(pointHandleWidth);
		pointHandle.setLineWidth(regionWidth);

		int count = segmentHandles.length;
		for (int i = 0; i < count; i++) {
			segmentHandles[i].setLineWidth(segmentHandleWidth);
			pointHandles[i].setWidth(handleWidth);
			pointHandles[i].setHeight(handleWidth);
			pointHandles[i].setLineWidth(regionWidth);
		}

		// The start marker is created, moved or removed here because its size depends on the
		// scale. It is listed in handles so that it can be picked and dragged.
		Vector2d startPoint = floorRegion.getStartPoint();
		if (startPoint != null) {
			if (startPointMarker == null) {
				startPointMarker = new Polygon2D(null, scene.getDocument());
				startPointMarker.setPoints(startMarkerGeometry);
				startPointMarker.setLineWidth(0.0);
				startPointMarker.setFillColor(Color.red);
				startPointMarker.setTransform(new Transform2d());
				parent.insertChild(startPointMarker, -1);
				handles.addElement(startPointMarker);
			}
			Transform2d xForm = startPointMarker.getTransform();
			// Translating first and then scaling scales the marker geometry about the start point
			// rather than about the origin.
			xForm.setToTranslation(startPoint.x, startPoint.y);
			xForm.scale(1.0 / currentScale, 1.0 / currentScale);
			startPointMarker.setTransform(xForm);

		} else {
			if (startPointMarker != null) {
				parent.removeChild(startPointMarker);
				handles.removeElement(startPointMarker);
				startPointMarker = null;
			}
		}
	}

	/**
	 * The base class resolves activePart first. For a segment or point handle, the selection
	 * changes through an undoable action, and segmentEnds is loaded for a following segment drag.
	 * Otherwise, a press that is not on the start marker may select the bar under (x, y). A press
	 * then opens moveActionGroup and snapshots the points; the matching release commits the moves
	 * and closes the group.
	 */
	@Override
	public void processActivePart(VisitableNode localActivePart, boolean action,
			double x, double y) {
		super.processActivePart(localActivePart, action, x, y);

		// Snap polygons are recomputed lazily on the next start-point drag, since the area may
		// have changed.
		snapBorders = null;

		int index;
		int pointIndex = -1;
		// Because of short-circuiting, pointIndex is searched only when the active part is not a
		// segment handle, so at most one of index and pointIndex is set.
		if ((index = contains(segmentHandles, activePart)) >= 0
				|| (pointIndex = contains(pointHandles, activePart)) >= 0) {
			int oldSegmentChoice = floorRegion.getSegmentsChoice();
			if (index >= 0) {
				// selected segment
				if (index != oldSegmentChoice) {
					ChangeFloorRegionSegmentsChoiceAction undoableAction
							= new ChangeFloorRegionSegmentsChoiceAction(floorRegion,
							index);
					try {
						undoableAction.execute(true);

					} catch (Exception e) {
						Log.exception(e);
					}
				}

			} else {
				// selected point
				pathPoint.set(floorRegion.getPath());
				int pointChoice = floorRegion.getSelectedPoint();
				// index of the currently selected point
				int oldPointIndex = oldSegmentChoice;
				if (pointChoice == 1) {
					// the end point of the segment is selected
					pathPoint.goTo(oldSegmentChoice);
					pathPoint.nextInSubpath();
					oldPointIndex = pathPoint.getPosition();
				}
				// Chooses a segment and an end (nearest) so the clicked point becomes selected,
				// keeping the old segment if the point lies on it. Example: old segment 2 with its
				// start selected; clicking point 3, the next point after 2, keeps segment 2 with
				// nearest 1. Clicking an unrelated point 5 selects segment 5 with its start when
				// pointChoice is 0. When pointChoice is 1, it selects the segment before 5 with
				// its end.
				if (pointIndex != oldPointIndex) {
					int nearest = pointChoice;
					pathPoint.goTo(pointIndex);
					if (pointChoice == 1) {
						if (pathPoint.getPosition() == oldSegmentChoice) {
							// the point starts the old segment
							index = oldSegmentChoice;
							nearest = 0;
						}
					} else {
						pathPoint.previousInSubpath();
						if (pathPoint.getPosition() == oldSegmentChoice) {
							// the point ends the old segment
							index = oldSegmentChoice;
							nearest = 1;
						}
					}
					if (index == -1) {
						if (pointChoice == 0) {
							index = pointIndex;
						} else {
							// take the preceeding segment of the point
							pathPoint.goTo(pointIndex);
							pathPoint.previousInSubpath();
							index = pathPoint.getPosition();
						}
					}

					// change point choice
					ChangeFloorRegionSegmentsChoiceAction undoableAction
							= new ChangeFloorRegionSegmentsChoiceAction(floorRegion,
							index, nearest);
					try {
						undoableAction.execute(true);

					} catch (Exception e) {
						Log.exception(e);
					}
				}
			}

			// segmentEnds holds copies of the selected segment's two ends. processDrag shifts
			// these copies by each mouse delta, so a segment drag accumulates from its starting
			// position instead of re-reading the region.
			pathPoint.set(floorRegion.getPath());
			pathPoint.goTo(index);
			segmentEnds[0].set(pathPoint.getPoint());
			pathPoint.nextInSubpath();
			segmentEnds[1].set(pathPoint.getPoint());

		} else if (action
				&& (startPointMarker == null || activePart != startPointMarker)) {
			// change bar selection
			VisitableNode selectedPart = null;
			if (bodenNodes != null) {
				selectedPart = bodenNodes.findAt(x, y);
			}
			if (selectedPart != null && isOtherControllsEnabled()) {
				super.processActivePart(selectedPart, action, x, y);
				// The bar index is the child position within bodenNodes, which matches the
				// region's bar order.
				int barIndex = selectedPart.getParent().getChildren().indexOf(selectedPart);
				if (barIndex != floorRegion.getSelectedBar()) {
					ChangeFloorRegionSelectedBarAction undoableAction
							= new ChangeFloorRegionSelectedBarAction(floorRegion, barIndex);
					try {
						undoableAction.execute(true);

					} catch (Exception e) {
						Log.exception(e);
					}
				}
			}
		}

		if (action) {
			// The group brackets the actions executed until release, so the drag's point moves and
			// snapping changes undo as one step. The region reports snapping changes to this
			// listener while the group is open.
			moveActionGroup = new UndoableActionGroup(ApplicationConfig.getLocalizedString("UndoableActionGroup.moveFloorRegion"));
			moveActionGroup.begin();

			// memorise point positions
			// used by undoable actions
			Vector points = floorRegion.getPoints();
			int size = points.size();
			originalPoints = new Vector2d[size];
			for (int i = 0; i < size; i++) {
				originalPoints[i] = new Vector2d();
				originalPoints[i].set(floorRegion.getPoint(i));
			}
			floorRegion.setFloorRegionListener(this);

		} else if (moveActionGroup != null) {
			// Point moves are recorded against the positions stored at the press, then the group
			// is closed and executed. Detaching the listener stops snapping changes from being
			// routed here outside a drag.
			commitPointMoves();

			moveActionGroup.end();
			try {
				moveActionGroup.execute(true);
			} catch (Exception e) {
			}
			floorRegion.setFloorRegionListener(null);
			moveActionGroup = null;
		}
	}

	/**
	 * Uses the same hit test as bar selection in processActivePart but changes nothing. It returns
	 * -1 when no bar is hit, no bar nodes exist or other controls are disabled.
	 */
	public int getBarAt(double x, double y) {
		int barIndex = -1;
		if (bodenNodes != null) {
			VisitableNode selectedPart = bodenNodes.findAt(x, y);
			if (selectedPart != null && isOtherControllsEnabled()) {
				// select bar at this position for current region
				barIndex = selectedPart.getParent().getChildren().indexOf(selectedPart);
			}
		}
		return barIndex;
	}

	/**
	 * Linear search by equals that returns the first matching index; it returns -1 for a null
	 * object or when there is no match. objects itself must not be null.
	 */
	public int contains(Object[] objects, Object object) {
		int index = -1;
		if (object != null) {
			int count = objects.length;
			for (int i = 0; i < count; i++) {
				if (object.equals(objects[i])) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	/**
	 * Dispatches on the active part. A point handle moves one point, and a segment handle moves
	 * both ends of its segment by the mouse delta. The start marker moves the start point. Holding
	 * Control turns snapping off in every case.
	 */
	@Override
	public void processDrag(MouseEvent event, double x, double y) {
		int index;
		int pointIndex;
		if ((pointIndex = contains(pointHandles, activePart)) >= 0) {
			if (event.isControlDown()) {
				// do no snapping
				floorRegion.movePoint(pointIndex, x, y);
			} else {
				floorRegion.movePointSnap(pointIndex, x, y);
			}

		} else if ((index = contains(segmentHandles, activePart)) >= 0) {
			// move the whole segment by adding the difference between coodinates
			// and drag origin to points of current segment
			double deltaX = x - lastDragX;
			double deltaY = y - lastDragY;
			segmentEnds[0].x += deltaX;
			segmentEnds[0].y += deltaY;
			segmentEnds[1].x += deltaX;
			segmentEnds[1].y += deltaY;

			if (event.isControlDown()) {
				// do no snapping
				floorRegion.moveSegment(index, segmentEnds);
			} else {
				floorRegion.moveSegmentSnap(index, segmentEnds);
			}

			lastDragX = x;
			lastDragY = y;

		} else if (startPointMarker != null && startPointMarker == activePart) {
			if (!event.isControlDown()) {
				// search for new Snapping
				if (snapBorders == null) {
					// compute outline of area
					Region area = floorRegion.substractBorderFromArea();
					double[][][] polygons = area.getPolygons();
					snapBorders = new Vector();
					for (int i = 0; i < polygons.length; i++) {
						double[][] polygon = new double[2][polygons[i].length];
						for (int j = polygon[0].length - 1; j >= 0; j--) {
							polygon[0][j] = polygons[i][j][0];
							polygon[1][j] = polygons[i][j][1];
						}
						snapBorders.addElement(polygon);
					}
				}
				double[] point = Snapping.snapToPolygons(snapBorders,
						x, y, 0.1);
				if (point != null) {
					// performe snapping
					x = point[0];
					y = point[1];
				}
			}
			floorRegion.setStartPoint(x, y);

		}
	}

	//
	// undoable actions
	//
	private void commitPointMoves() {
		// record an undoable move for every point that changed
		Vector points = floorRegion.getPoints();
		int size = points.size();
		// Each changed point gets one executed undoable move from its snapshot to its current
		// position, and the snapshot is then updated. A later call therefore records only newer
		// changes. originalPoints must come from the last press and match the current point count.
		for (int i = 0; i < size; i++) {
			Vector2d newPoint = floorRegion.getPoint(i);
			Vector2d oldPoint = originalPoints[i];
			if (!oldPoint.equals(newPoint)) {
				// create a new undoable action
				MoveFloorRegionPointAction action
						= new MoveFloorRegionPointAction(floorRegion,
						i,
						newPoint.x, newPoint.y,
						oldPoint.x, oldPoint.y);

				try {
					action.execute(true);
				} catch (Exception e) {
					Log.exception(e);
				}
				oldPoint.set(newPoint);
			}
		}
	}

	//
	// implementation of interface FloorRegionListener
	//
	@Override
	public void pointMoved(int index, double oldX, double oldY,
			double x, double y) {
	}

	/**
	 * The region calls this while this object is its listener, that is, during a drag. Moves made
	 * so far are committed first so they precede the snapping change in the group. Any point that
	 * is the old snapping object itself, compared by identity, then gets its snapshot set to the
	 * new snapping value.
	 */
	@Override
	public void floorSnappingChanging(Vector2d oldSnapping, Vector2d snapping) {
		commitPointMoves();
		// create new floor snapping change action for this action
		ChangeFloorSnappingAction action
				= new ChangeFloorSnappingAction(floorRegion.getFloor(),
				oldSnapping, snapping);
		try {
			action.execute(true);

		} catch (Exception e) {
			Log.exception(e);
		}
		Vector points = floorRegion.getPoints();
		int size = points.size();
		for (int i = 0; i < size; i++) {
			Vector2d point = floorRegion.getPoint(i);
			if (point == oldSnapping) {
				originalPoints[i].set(snapping);
			}
		}
	}

}
