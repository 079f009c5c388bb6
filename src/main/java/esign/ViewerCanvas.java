/*
 * Routes the mouse and keys of a Swing panel to an EroomViewer and paints its plan. Each event
 * point is mapped from pixels to world coordinates by inverting the viewer's transform. The event
 * then goes to the viewer's current command if there is one, otherwise to eye dragging, handle
 * editing or selection. pressed sets the drag state (activePart, editing, eyeDragged, adjusting),
 * dragged reads it and released clears it, so the steps of a drag depend on arriving in that
 * order. Painting draws the document through the viewer's graphics manager, then walls and joints,
 * then wall components over them, then dimensioning lines in pixel space, the eye, and finally the
 * command's own drawing on top.
 */
package esign;

import com.belretra.eroom.DimensioningLine;
import com.belretra.eroom.Door;
import com.belretra.eroom.EroomViewer;
import com.belretra.eroom.ExpansionJoint;
import com.belretra.eroom.FloorRegion;
import com.belretra.eroom.RoomObject;
import com.belretra.eroom.Wall;
import com.belretra.eroom.WallComponent;
import com.belretra.eroom.Window;
import com.belretra.eroom.command.Command;
import com.belretra.eroom.command.DeleteSelectedCmd;
import com.belretra.eroom.representation.Representation2D;
import com.belretra.xml.Element;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * The 2D canvas of the room editor. It draws the grid and the 2D representations of the room,
 * then the walls with their components, the dimensioning lines, the expansion joints, the eye
 * of the 3D view and what the current command is making. The mouse goes to the current
 * command; without one, a press on a handle of a selected object edits it, a press on the eye
 * moves the eye (with Shift turns it), and any other press selects the object under the
 * pointer. Delete deletes the selected objects, Escape stops the command or deselects.
 */
public class ViewerCanvas extends JPanel
{
	private static final Color WALL_COLOR = new Color(90, 90, 90);
	private static final Color SELECTED_COLOR = Color.red;

	/**
	 * Null until setViewer is called; the handlers and paintComponent check for null and do
	 * nothing until it is set.
	 */
	private EroomViewer viewer;

	/**
	 * While a drag edits the selected objects: the handle pressed and their representations.
	 */
	private VisitableNode activePart;
	/**
	 * Representation2D objects of the selected objects, gathered on a handle press; emptied on
	 * every press and release.
	 */
	private Vector editing = new Vector();
	/**
	 * Set by a press on the eye while no command runs and cleared on release; while set, drags
	 * move or turn the eye.
	 */
	private boolean eyeDragged;
	/**
	 * True from a handle press to the release; paintComponent may then skip antialiasing if the
	 * viewer asks for that.
	 */
	private boolean adjusting;

	public ViewerCanvas()
	{
		// Focus is needed for the key listener to get events, which is why pressed also requests
		// focus.
		setFocusable(true);
		// One adapter serves as both mouse listener and motion listener, so it is registered twice
		// below.
		MouseAdapter mouse = new MouseAdapter() {
			public void mousePressed(MouseEvent event)
			{
				requestFocusInWindow();
				pressed(event);
			}

			public void mouseDragged(MouseEvent event)
			{
				dragged(event);
			}

			public void mouseReleased(MouseEvent event)
			{
				released(event);
			}

			public void mouseMoved(MouseEvent event)
			{
				// Plain moves only matter to a running command.
				if (viewer != null && viewer.getCommand() != null) {
					Point2D point = toWorld(event);
					viewer.getCommand().mouseMoved(event, point.getX(), point.getY());
				}
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent event)
			{
				typed(event);
			}
		});
	}

	/**
	 * The editor shown; EroomViewer sets itself.
	 */
	public void setViewer(EroomViewer viewer)
	{
		this.viewer = viewer;
		repaint();
	}

	public EroomViewer getViewer()
	{
		return viewer;
	}

	public AffineTransform getViewTransform()
	{
		// The transform depends on the current panel size, so it is fetched fresh on each call.
		return viewer.getViewTransform(getWidth(), getHeight());
	}

	/**
	 * The world point under the pointer.
	 */
	public Point2D toWorld(MouseEvent event)
	{
		try {
			return getViewTransform().inverseTransform(new Point2D.Double(event.getX(), event.getY()), null);
		} catch (NoninvertibleTransformException exception) {
			// A singular transform maps no pixel back to the world; the origin is returned so the
			// handlers still get a point.
			return new Point2D.Double();
		}
	}

	// ==========================================================================
	// MOUSE AND KEYS
	// ==========================================================================

	private void pressed(MouseEvent event)
	{
		if (viewer == null)
			return;
		Point2D point = toWorld(event);
		double x = point.getX(), y = point.getY();
		Command command = viewer.getCommand();
		// A running command takes the press, and nothing else happens.
		if (command != null) {
			command.mousePressed(event, x, y);
			repaint();
			return;
		}
		// The eye is tested before the handles, so a handle lying under the eye image starts an
		// eye drag instead.
		if (isOnEye(event)) {
			eyeDragged = true;
			return;
		}
		VisitableNode handle = findHandle(x, y);
		// Cleared before the branch, so after a selection press the list is empty and the
		// following drag edits nothing.
		editing.removeAllElements();
		if (handle == null) {
			// The hit tolerance is 4 screen pixels expressed in metres: at 200 pixels per metre, 4
			// / 200 = 0.02 m.
			RoomObject object = viewer.getObjectAt(x, y, 4.0 / getPixelsPerMetre());
			// a second click on a region selects its floor
			if (object instanceof FloorRegion && viewer.getSelectedObjects().contains(object)
					&& ((FloorRegion)object).getFloor() != null)
				object = ((FloorRegion)object).getFloor();
			viewer.select(object);
			return;
		}
		// A handle press starts an edit of the 2D representations of every selected object, not
		// only of the object that owns the handle.
		activePart = handle;
		adjusting = true;
		Vector selected = viewer.getSelectedObjects();
		for (int i = 0; i < selected.size(); i++) {
			Vector representations = ((RoomObject)selected.elementAt(i)).getRepresentations();
			for (int j = 0; j < representations.size(); j++) {
				if (representations.elementAt(j) instanceof Representation2D)
					editing.addElement(representations.elementAt(j));
			}
		}
		// Each representation is told that the handle became active (true) at the press point;
		// released later sends false with the same handle.
		for (int i = 0; i < editing.size(); i++)
			((Representation2D)editing.elementAt(i)).processActivePart(handle, true, x, y);
	}

	private void dragged(MouseEvent event)
	{
		if (viewer == null)
			return;
		Point2D point = toWorld(event);
		double x = point.getX(), y = point.getY();
		if (viewer.getCommand() != null) {
			viewer.getCommand().mouseDragged(event, x, y);
		} else if (eyeDragged) {
			Vector2d eye = viewer.getEye();
			// Shift or the right button turns the eye toward the pointer and keeps its place: with
			// the eye at (0,0) and the pointer at (1,1), atan2 gives π/4. Otherwise the eye moves
			// to the pointer and keeps its angle.
			if (event.isShiftDown() || javax.swing.SwingUtilities.isRightMouseButton(event))
				viewer.setEye(eye.x, eye.y, Math.atan2(y - eye.y, x - eye.x), true);
			else
				viewer.setEye(x, y, viewer.getEyeAngle(), true);
		} else {
			for (int i = 0; i < editing.size(); i++)
				((Representation2D)editing.elementAt(i)).processDrag(event, x, y);
		}
		repaint();
	}

	private void released(MouseEvent event)
	{
		if (viewer == null)
			return;
		Point2D point = toWorld(event);
		double x = point.getX(), y = point.getY();
		// The command gets the release, but the edit state below is reset as well, so the next
		// press starts from nothing.
		if (viewer.getCommand() != null)
			viewer.getCommand().mouseReleased(event, x, y);
		// When the press hit no handle, editing is empty, so activePart is not passed anywhere.
		for (int i = 0; i < editing.size(); i++)
			((Representation2D)editing.elementAt(i)).processActivePart(activePart, false, x, y);
		editing.removeAllElements();
		activePart = null;
		eyeDragged = false;
		adjusting = false;
		repaint();
	}

	private void typed(KeyEvent event)
	{
		if (viewer == null || !viewer.isKeyEventsEnabled())
			return;
		Command command = viewer.getCommand();
		// A running command takes every key; Escape and Delete act only when there is no command.
		// Delete is done by setting a command on the viewer rather than removing objects here.
		if (command != null)
			command.keyPressed(event);
		else if (event.getKeyCode() == KeyEvent.VK_ESCAPE)
			viewer.select(null);
		else if (event.getKeyCode() == KeyEvent.VK_DELETE)
			viewer.setCommand(new DeleteSelectedCmd());
		repaint();
	}

	/**
	 * The handle of a selected object at (x, y): a node of the handle layer of the drawing.
	 */
	private VisitableNode findHandle(double x, double y)
	{
		if (viewer.getSelectedObjects().isEmpty())
			return null;
		// Handles are searched for in the second child of the document's root element; a document
		// without such an XmlElement child yields no handle.
		Element root = viewer.getDocument().getDocumentElement();
		if (root == null || root.getChildCount() < 2 || !(root.getChild(1) instanceof XmlElement))
			return null;
		XmlElement layer = (XmlElement)root.getChild(1);
		VisitableNode hit = layer.findAt(x, y);
		// A hit on the layer itself means empty space within it, not a handle.
		return hit == layer ? null : hit;
	}

	private boolean isOnEye(MouseEvent event)
	{
		if (viewer.getCursorImage() == null)
			return false;
		Point2D eye = getViewTransform().transform(new Point2D.Double(viewer.getEye().x, viewer.getEye().y), null);
		// The hit box is the cursor image's size centred on the eye in pixels, at least 8 by 8: a
		// 4 by 4 image still accepts points within 4 pixels of the centre.
		int w = Math.max(viewer.getCursorImage().getWidth(null), 8);
		int h = Math.max(viewer.getCursorImage().getHeight(null), 8);
		return Math.abs(event.getX() - eye.getX()) <= w / 2.0 && Math.abs(event.getY() - eye.getY()) <= h / 2.0;
	}

	private double getPixelsPerMetre()
	{
		// Screen pixels per world metre at the current zoom; dividing by it turns pixel sizes into
		// world lengths.
		return viewer.getScale() * EroomViewer.getScreenPixelsPerMetre();
	}

	// ==========================================================================
	// PAINTING
	// ==========================================================================

	protected void paintComponent(Graphics graphics)
	{
		super.paintComponent(graphics);
		if (viewer == null)
			return;
		// Drawing goes through a copy so transforms and hints do not reach the Swing graphics; the
		// copy is disposed in finally.
		Graphics2D g = (Graphics2D)graphics.create();
		try {
			// Fast painting applies when antialiasing is off, or during a handle drag if the
			// viewer asks not to antialias while adjusting. The same flag is passed to the
			// graphics manager and controls the antialiasing hint below.
			boolean fast = !viewer.isUseAntialiasing() || (adjusting && viewer.IsNoAntialiasingWhileAdjusting());
			AffineTransform view = getViewTransform();
			viewer.getGraphicsManager().paint(g, viewer.getDocument(), view,
					viewer.isGridVisible() ? viewer.getGridSpacing().x : 0.0, fast);
			if (!fast)
				g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			paintObjects(g, view);
			paintEye(g, view);
			Command command = viewer.getCommand();
			if (command != null) {
				// The command draws in world coordinates on its own copy and is given the size of
				// one pixel in metres to keep its strokes thin.
				Graphics2D world = (Graphics2D)g.create();
				world.transform(view);
				command.paint(world, 1.0 / getPixelsPerMetre());
				world.dispose();
			}
		} finally {
			g.dispose();
		}
	}

	/**
	 * Draws the objects that have no 2D representation of their own.
	 */
	private void paintObjects(Graphics2D g, AffineTransform view)
	{
		// One pixel in metres; stroke widths multiply it so that outlines stay 1 or 2 pixels wide
		// at any zoom.
		double pixel = 1.0 / getPixelsPerMetre();
		Graphics2D world = (Graphics2D)g.create();
		world.transform(view);
		List objects = viewer.getObjects();
		Vector selected = viewer.getSelectedObjects();
		for (int i = 0; i < objects.size(); i++) {
			Object object = objects.get(i);
			boolean isSelected = selected.contains(object);
			if (object instanceof Wall) {
				GeneralPath body = EroomViewer.toPath(((Wall)object).getWallBottomPolygon());
				world.setColor(WALL_COLOR);
				world.fill(body);
				if (isSelected) {
					world.setColor(SELECTED_COLOR);
					world.setStroke(new BasicStroke((float)(2.0 * pixel)));
					world.draw(body);
				}
			} else if (object instanceof ExpansionJoint) {
				ExpansionJoint joint = (ExpansionJoint)object;
				Vector2d a = joint.getPosition();
				double length = joint.getWidthInternal(), angle = joint.getAngle();
				world.setColor(isSelected ? SELECTED_COLOR : Color.black);
				// A joint is a line as thick as its depth, but at least two pixels so thin joints
				// stay visible.
				world.setStroke(new BasicStroke((float)Math.max(joint.getDepthInternal(), 2.0 * pixel)));
				world.draw(new Line2D.Double(a.x, a.y, a.x + length*Math.cos(angle), a.y + length*Math.sin(angle)));
			}
		}
		// components over all walls
		for (int i = 0; i < objects.size(); i++) {
			if (objects.get(i) instanceof WallComponent)
				paintWallComponent(world, (WallComponent)objects.get(i), selected.contains(objects.get(i)), pixel);
		}
		world.dispose();
		// Dimensioning lines are drawn on the untransformed g, so their ticks and text are
		// measured in pixels.
		for (int i = 0; i < objects.size(); i++) {
			if (objects.get(i) instanceof DimensioningLine)
				paintDimensioningLine(g, view, (DimensioningLine)objects.get(i), selected.contains(objects.get(i)));
		}
	}

	private static void paintWallComponent(Graphics2D world, WallComponent component, boolean selected, double pixel)
	{
		Wall wall = component.getWall();
		// A wall of zero length would divide by zero in the direction below.
		if (wall == null || wall.getLength() == 0.0)
			return;
		Vector2d start = wall.getPoint(0), end = wall.getPoint(1);
		double length = wall.getLength();
		// Unit direction of the wall. A corner (a, d), with a along the wall and d across it, maps
		// to start + a·(dx, dy) + d·(−dy, dx).
		double dx = (end.x - start.x) / length, dy = (end.y - start.y) / length;
		double[] depth = wall.getDepthCoords();
		double[] along = {component.getPosition(), component.getPosition() + component.getWidth()};
		Vector polygon = new Vector();
		// For a wall from (0,0) to (5,0), a component at 1 with width 0.8 and depths −0.1 and 0.1
		// gives the corners (1,−0.1), (1.8,−0.1), (1.8,0.1) and (1,0.1).
		double[][] corners = {{along[0], depth[0]}, {along[1], depth[0]}, {along[1], depth[1]}, {along[0], depth[1]}};
		for (int i = 0; i < 4; i++) {
			polygon.addElement(new Vector2d(start.x + corners[i][0]*dx - corners[i][1]*dy,
					start.y + corners[i][0]*dy + corners[i][1]*dx));
		}
		GeneralPath shape = EroomViewer.toPath(polygon);
		// Windows are filled light blue, doors white, and other components grey.
		Color fill = (component instanceof Window) ? new Color(200, 225, 255)
				: (component instanceof Door) ? Color.white : new Color(180, 180, 180);
		world.setColor(fill);
		world.fill(shape);
		world.setColor(selected ? SELECTED_COLOR : Color.black);
		world.setStroke(new BasicStroke((float)((selected ? 2.0 : 1.0) * pixel)));
		world.draw(shape);
	}

	/**
	 * The line with end ticks and its length in metres, drawn in pixels so the text stays
	 * readable.
	 */
	private static void paintDimensioningLine(Graphics2D g, AffineTransform view, DimensioningLine line,
			boolean selected)
	{
		Vector2d a = line.getPoint(0), b = line.getPoint(1);
		Point2D p = view.transform(new Point2D.Double(a.x, a.y), null);
		Point2D q = view.transform(new Point2D.Double(b.x, b.y), null);
		// The length is taken from the world points, so the label shows metres at any zoom.
		double length = Math.sqrt((b.x - a.x)*(b.x - a.x) + (b.y - a.y)*(b.y - a.y));
		double pixels = p.distance(q);
		// Lines shorter than one pixel are skipped, which also keeps the division in the normal
		// below from using a zero length.
		if (pixels < 1.0)
			return;
		// Normal of the on-screen line scaled to 4 pixels, giving end ticks 8 pixels long across
		// the line.
		double nx = -(q.getY() - p.getY()) / pixels * 4.0, ny = (q.getX() - p.getX()) / pixels * 4.0;
		g.setColor(selected ? SELECTED_COLOR : Color.blue);
		g.setStroke(new BasicStroke(1.0f));
		g.draw(new Line2D.Double(p, q));
		g.draw(new Line2D.Double(p.getX() - nx, p.getY() - ny, p.getX() + nx, p.getY() + ny));
		g.draw(new Line2D.Double(q.getX() - nx, q.getY() - ny, q.getX() + nx, q.getY() + ny));
		String text = new DecimalFormat("0.00").format(length) + " m";
		int width = g.getFontMetrics().stringWidth(text);
		// The label is drawn only if it fits along the line, centred 3 pixels above its midpoint.
		if (width < pixels)
			g.drawString(text, (float)((p.getX() + q.getX()) / 2.0 - width / 2.0), (float)((p.getY() + q.getY()) / 2.0 - 3.0));
	}

	private void paintEye(Graphics2D g, AffineTransform view)
	{
		if (viewer.getCursorImage() == null)
			return;
		Point2D eye = view.transform(new Point2D.Double(viewer.getEye().x, viewer.getEye().y), null);
		// These are the raw image sizes, without the 8-pixel minimum used for the hit box.
		int w = viewer.getCursorImage().getWidth(null), h = viewer.getCursorImage().getHeight(null);
		Graphics2D image = (Graphics2D)g.create();
		image.translate(eye.getX(), eye.getY());
		if (viewer.isRotateCursorImage())
			image.rotate(viewer.getEyeAngle());
		image.drawImage(viewer.getCursorImage(), -w / 2, -h / 2, null);
		// the direction of view
		image.setColor(Color.darkGray);
		// If the image is rotated, the direction line follows the rotated x axis (angle 0);
		// otherwise the image stays upright and the line takes the eye angle.
		double angle = viewer.isRotateCursorImage() ? 0.0 : viewer.getEyeAngle();
		// The line reaches 8 pixels beyond half the larger side of the image.
		double reach = Math.max(w, h) / 2.0 + 8.0;
		image.draw(new Line2D.Double(0.0, 0.0, reach * Math.cos(angle), reach * Math.sin(angle)));
		image.dispose();
	}
}
