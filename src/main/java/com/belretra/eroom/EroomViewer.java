package com.belretra.eroom;

import com.belretra.eroom.command.Command;
import com.belretra.eroom.representation.Representation2D;
import com.belretra.util.UndoManager;
import com.belretra.x3d.ViewerListener;
import com.belretra.x3d.X3DBrowser;
import com.belretra.xml.Document;
import com.belretra.xml.XMLWriter;

import esign.GraphicsManager;
import esign.Orientation;
import esign.PatternManager;
import esign.Vector2d;
import esign.Vector3;
import esign.ViewerScaleListener;

import java.awt.Container;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.ListModel;
import javax.xml.XMLConstants;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The room: the objects in it, the selection, the 3D scene and the 2D drawing (a document
 * drawn at a scale) they are shown in. As the editor it holds the view of the 2D canvas (the
 * world point at its centre and the scale, 1 being real size on the screen), the grid, the eye
 * of the 3D view in the plan, and the construction command in progress.
 */
public class EroomViewer
{
	private static Logger log = Logger.getLogger("com.belretra.eroom.EroomViewer");

	protected final List objects = new ArrayList();
	protected X3DBrowser scene;

	private Vector selectedObjects = new Vector();
	private int nextID;

	private Document document = new Document();
	private GraphicsManager graphicsManager = new GraphicsManager(null);
	private double scale = 1.0;
	private Vector scaleListeners = new Vector();

	// editor
	private Container viewport;
	private PropertiesPanel propertiesPanel;
	private UndoManager undoManager;
	private ListModel patterns;
	private PatternManager patternManager;
	private Hashtable accessories = new Hashtable();
	private EroomListener eroomListener;
	private Vector commandPanels = new Vector();
	private Command command;
	private boolean keyEventsEnabled = true;
	private boolean representationUpdateEnabled = true;

	// view
	private Vector2d center = new Vector2d();
	private Vector2d minimumBounds = new Vector2d(1.0, 1.0);
	private boolean useAntialiasing = true;
	private boolean noAntialiasingWhileAdjusting = true;
	private boolean gridVisible;
	private boolean snapToGrid;
	private Vector2d gridSpacing = new Vector2d(0.2, 0.2);
	private Rectangle2D capturedBounds;

	// eye of the 3D view
	private Vector viewerListeners = new Vector();
	private int viewMode = 2;
	private Vector2d eye = new Vector2d();
	private double eyeAngle = -Math.PI / 2.0;
	private Image cursorImage;
	private boolean rotateCursorImage;

	/**
	 * Height of the eye above the floor in the eye view (view mode 2), in metres.
	 */
	public static final double EYE_HEIGHT = 1.6;

	/**
	 * Pixels of the screen per metre of real size, the view at scale 1.
	 */
	private static double screenPixelsPerMetre = -1.0;

	public EroomViewer(X3DBrowser scene)
	{
		this.scene = scene;
	}

	/**
	 * An editor shown on the viewport (a ViewerCanvas draws the room).
	 */
	public EroomViewer(Container viewport, X3DBrowser scene)
	{
		this(scene);
		this.viewport = viewport;
		graphicsManager = new GraphicsManager(viewport);
		if (viewport instanceof esign.ViewerCanvas)
			((esign.ViewerCanvas)viewport).setViewer(this);
	}

	/**
	 * The 2D drawing of the objects.
	 */
	public Document getDocument()
	{
		return document;
	}

	public GraphicsManager getGraphicsManager()
	{
		return graphicsManager;
	}

	public double getScale()
	{
		return scale;
	}

	/**
	 * Sets the scale of the 2D view, tells the scale listeners and repaints.
	 */
	public void setScale(double scale)
	{
		this.scale = scale;
		Object[] listeners = scaleListeners.toArray();
		for (int i = 0; i < listeners.length; i++)
			((ViewerScaleListener)listeners[i]).viewerScaleChanged(scale);
		repaint();
	}

	public void addScaleListener(ViewerScaleListener listener)
	{
		if (!scaleListeners.contains(listener))
			scaleListeners.addElement(listener);
	}

	public void removeScaleListener(ViewerScaleListener listener)
	{
		scaleListeners.removeElement(listener);
	}

	public X3DBrowser getScene()
	{
		return scene;
	}

	public List getObjects()
	{
		return objects;
	}

	/**
	 * Puts the object into the room: it gets an ID (unless it has one), its representations,
	 * and processAdd is called. An object already in the room is left alone.
	 */
	public void addObject(RoomObject object)
	{
		if (objects.contains(object))
			return;
		objects.add(object);
		object.room = this;
		if (object.getID() == -1)
			object.setID(nextID++);
		else
			nextID = Math.max(nextID, object.getID() + 1);
		object.takeAccessories();
		object.createRepresentations();
		object.processAdd();
		object.updateRepresentations();
	}

	/**
	 * Takes the object out of the room; processRemoval is called while room is still set.
	 */
	public void removeObject(RoomObject object)
	{
		if (!objects.remove(object))
			return;
		selectedObjects.removeElement(object);
		object.processRemoval();
		object.removeRepresentations();
		object.room = null;
	}

	/**
	 * @return the object in the room with the ID, or null
	 */
	public RoomObject getObjectByID(int id)
	{
		for (int i = 0; i < objects.size(); i++) {
			RoomObject object = (RoomObject)objects.get(i);
			if (object.getID() == id)
				return object;
		}
		return null;
	}

	/**
	 * Adds the object to the selection or takes it out; its 2D drawing shows or hides the
	 * handles.
	 */
	public void setSelectedObjects(RoomObject object, boolean selected)
	{
		selectedObjects.removeElement(object);
		if (selected)
			selectedObjects.addElement(object);
		Vector representations = object.getRepresentations();
		for (int i = 0; i < representations.size(); i++) {
			if (representations.elementAt(i) instanceof Representation2D)
				((Representation2D)representations.elementAt(i)).setSelected(selected);
		}
		selectionChanged();
	}

	/**
	 * Puts into target the point of the grid (spacing grid) nearest to (x, y).
	 */
	public void snapToGrid(Vector2d target, double x, double y, double grid)
	{
		target.set(Math.round(x / grid) * grid, Math.round(y / grid) * grid);
	}

	// ==========================================================================
	// EDITOR
	// ==========================================================================

	/**
	 * The component showing the room, null without one.
	 */
	public Container getViewport()
	{
		return viewport;
	}

	/**
	 * The panel that shows the parameters of the selected object.
	 */
	public void setPropertiesPanel(PropertiesPanel propertiesPanel)
	{
		this.propertiesPanel = propertiesPanel;
		selectionChanged();
	}

	public PropertiesPanel getPropertiesPanel()
	{
		return propertiesPanel;
	}

	/**
	 * The undo history the changes of the room are recorded in.
	 */
	public void setUndoManager(UndoManager undoManager)
	{
		this.undoManager = undoManager;
	}

	public UndoManager getUndoManager()
	{
		return undoManager != null ? undoManager : UndoManager.getInstance();
	}

	/**
	 * The patterns of the document, the list a region takes its pattern from.
	 */
	public void setPatterns(ListModel patterns)
	{
		this.patterns = patterns;
	}

	public ListModel getPatterns()
	{
		return patterns;
	}

	/**
	 * The library of pattern definitions.
	 */
	public void setPatternManager(PatternManager patternManager)
	{
		this.patternManager = patternManager;
	}

	public PatternManager getPatternManager()
	{
		return patternManager;
	}

	/**
	 * The catalog variants (FloorEntry) of the accessories (skirting, underlay) assigned to the
	 * object, a live Vector; saved with the object.
	 */
	public Vector getAccessories(RoomObject object)
	{
		Vector vector = (Vector)accessories.get(object);
		if (vector == null) {
			vector = new Vector();
			accessories.put(object, vector);
		}
		return vector;
	}

	public void setEroomListener(EroomListener eroomListener)
	{
		this.eroomListener = eroomListener;
	}

	/**
	 * Lets the panel's commands (and those of the panels it holds) work on this room.
	 */
	public void addCommandPanel(CommandPanel panel)
	{
		if (!commandPanels.contains(panel))
			commandPanels.addElement(panel);
		panel.setRoom(this);
	}

	/**
	 * Whether the canvas takes keys (Delete, Escape).
	 */
	public void setKeyEventsEnabled(boolean keyEventsEnabled)
	{
		this.keyEventsEnabled = keyEventsEnabled;
	}

	public boolean isKeyEventsEnabled()
	{
		return keyEventsEnabled;
	}

	/**
	 * Switches the updating of the representations off while the room is changed in one go;
	 * switched on again, all are brought up to date.
	 */
	public void setRepresentationUpdateEnabled(boolean enabled)
	{
		representationUpdateEnabled = enabled;
		if (enabled) {
			Object[] all = objects.toArray();
			for (int i = 0; i < all.length; i++)
				((RoomObject)all[i]).updateRepresentations();
			repaint();
		}
	}

	public boolean isRepresentationUpdateEnabled()
	{
		return representationUpdateEnabled;
	}

	/**
	 * Removes all objects; the listener is told.
	 */
	public void clear()
	{
		setCommand(null);
		Vector selected = new Vector(selectedObjects);
		for (int i = 0; i < selected.size(); i++)
			setSelectedObjects((RoomObject)selected.elementAt(i), false);
		// a floor takes its regions, a wall its components
		Object[] all = objects.toArray();
		for (int i = 0; i < all.length; i++) {
			if (all[i] instanceof Floor)
				removeObject((RoomObject)all[i]);
		}
		all = objects.toArray();
		for (int i = all.length - 1; i >= 0; i--)
			removeObject((RoomObject)all[i]);
		nextID = 0;
		accessories.clear();
		repaint();
		if (eroomListener != null)
			eroomListener.cleared();
	}

	// ==========================================================================
	// SELECTION
	// ==========================================================================

	public Vector getSelectedObjects()
	{
		return selectedObjects;
	}

	/**
	 * Makes the object the only selected one; null deselects all.
	 */
	public void select(RoomObject object)
	{
		Vector selected = new Vector(selectedObjects);
		for (int i = 0; i < selected.size(); i++) {
			if (selected.elementAt(i) != object)
				setSelectedObjects((RoomObject)selected.elementAt(i), false);
		}
		if (object != null && !selectedObjects.contains(object))
			setSelectedObjects(object, true);
	}

	/**
	 * Shows the selected objects again: their handles (which follow the enabled flags) and
	 * their parameters.
	 */
	public void refreshSelectedObject()
	{
		Object[] selected = selectedObjects.toArray();
		for (int i = 0; i < selected.length; i++) {
			Vector representations = ((RoomObject)selected[i]).getRepresentations();
			for (int j = 0; j < representations.size(); j++) {
				if (representations.elementAt(j) instanceof Representation2D) {
					Representation2D representation = (Representation2D)representations.elementAt(j);
					representation.setSelected(false);
					representation.setSelected(true);
				}
			}
		}
		selectionChanged();
	}

	private void selectionChanged()
	{
		if (propertiesPanel != null)
			propertiesPanel.setObject(selectedObjects.isEmpty() ? null
					: (RoomObject)selectedObjects.lastElement());
		repaint();
	}

	/**
	 * The object at (x, y): a wall component, a wall, a dimensioning line or an expansion joint
	 * (within radius), else the region and then the floor containing the point.
	 *
	 * @return the object, or null
	 */
	public RoomObject getObjectAt(double x, double y, double radius)
	{
		RoomObject found = null;
		int foundRank = Integer.MAX_VALUE;
		for (int i = 0; i < objects.size(); i++) {
			RoomObject object = (RoomObject)objects.get(i);
			int rank = -1;
			if (object instanceof WallComponent) {
				WallComponent component = (WallComponent)object;
				Wall wall = component.getWall();
				double along = wall != null ? getPositionAlong(wall, x, y) : -1.0;
				if (along >= component.getPosition() && along <= component.getPosition() + component.getWidth()
						&& contains(wall.getWallBottomPolygon(), x, y, radius))
					rank = 0;
			} else if (object instanceof Wall) {
				if (contains(((Wall)object).getWallBottomPolygon(), x, y, radius))
					rank = 1;
			} else if (object instanceof DimensioningLine) {
				DimensioningLine line = (DimensioningLine)object;
				Vector2d a = line.getPoint(0), b = line.getPoint(1);
				if (Line2D.ptSegDist(a.x, a.y, b.x, b.y, x, y) <= radius)
					rank = 2;
			} else if (object instanceof ExpansionJoint) {
				ExpansionJoint joint = (ExpansionJoint)object;
				Vector2d a = joint.getPosition();
				double length = joint.getWidthInternal(), angle = joint.getAngle();
				if (Line2D.ptSegDist(a.x, a.y, a.x + length*Math.cos(angle), a.y + length*Math.sin(angle),
						x, y) <= radius + joint.getDepthInternal())
					rank = 3;
			} else if (object instanceof FloorRegion) {
				if (((FloorRegion)object).getFloorRegionPath().contains(x, y))
					rank = 4;
			} else if (object instanceof Floor) {
				if (toPath(((Floor)object).getFloorPolygon()).contains(x, y))
					rank = 5;
			}
			if (rank >= 0 && rank < foundRank) {
				found = object;
				foundRank = rank;
			}
		}
		return found;
	}

	/**
	 * How far along the wall from its corner 0 the point lies.
	 */
	public static double getPositionAlong(Wall wall, double x, double y)
	{
		Vector2d a = wall.getPoint(0), b = wall.getPoint(1);
		double length = wall.getLength();
		if (length == 0.0)
			return 0.0;
		return ((x - a.x)*(b.x - a.x) + (y - a.y)*(b.y - a.y)) / length;
	}

	private static boolean contains(Vector polygon, double x, double y, double radius)
	{
		GeneralPath path = toPath(polygon);
		return path.contains(x, y) || path.intersects(x - radius, y - radius, 2*radius, 2*radius);
	}

	/**
	 * A closed path through the points (Vector2d) of the polygon.
	 */
	public static GeneralPath toPath(Vector polygon)
	{
		GeneralPath path = new GeneralPath();
		for (int i = 0; i < polygon.size(); i++) {
			Vector2d point = (Vector2d)polygon.elementAt(i);
			if (i == 0)
				path.moveTo((float)point.x, (float)point.y);
			else
				path.lineTo((float)point.x, (float)point.y);
		}
		path.closePath();
		return path;
	}

	/**
	 * A closed path through the polygon (row 0 x, row 1 y).
	 */
	public static GeneralPath toPath(double[][] polygon)
	{
		GeneralPath path = new GeneralPath();
		for (int i = 0; i < polygon[0].length; i++) {
			if (i == 0)
				path.moveTo((float)polygon[0][i], (float)polygon[1][i]);
			else
				path.lineTo((float)polygon[0][i], (float)polygon[1][i]);
		}
		if (polygon[0].length > 0)
			path.closePath();
		return path;
	}

	// ==========================================================================
	// COMMANDS
	// ==========================================================================

	/**
	 * Starts the command, after the one in progress is stopped; null only stops that one.
	 */
	public void setCommand(Command command)
	{
		Command previous = this.command;
		this.command = null;
		if (previous != null)
			previous.stop();
		if (command != null) {
			this.command = command;
			command.setRoom(this);
			command.start();
		}
		repaint();
	}

	/**
	 * The command taking the mouse input, or null.
	 */
	public Command getCommand()
	{
		return command;
	}

	/**
	 * Called by a command when it is done.
	 */
	public void commandFinished(Command command)
	{
		if (this.command == command)
			this.command = null;
		repaint();
	}

	// ==========================================================================
	// VIEW
	// ==========================================================================

	public void repaint()
	{
		graphicsManager.repaint();
	}

	/**
	 * Pixels of the screen per metre at scale 1.
	 */
	public static double getScreenPixelsPerMetre()
	{
		if (screenPixelsPerMetre < 0.0) {
			int dpi = 96;
			try {
				dpi = Toolkit.getDefaultToolkit().getScreenResolution();
			} catch (HeadlessException exception) {
				// no screen: the usual resolution
			}
			screenPixelsPerMetre = dpi / 0.0254;
		}
		return screenPixelsPerMetre;
	}

	/**
	 * The world point shown at the centre of the canvas.
	 */
	public Vector2d getCenter()
	{
		return center;
	}

	/**
	 * Maps world coordinates (metres) to the pixels of a canvas of the given size.
	 */
	public AffineTransform getViewTransform(int width, int height)
	{
		double factor = scale * getScreenPixelsPerMetre();
		AffineTransform view = AffineTransform.getTranslateInstance(width / 2.0, height / 2.0);
		view.scale(factor, factor);
		view.translate(-center.x, -center.y);
		return view;
	}

	/**
	 * The smallest area (width, height in metres) fitToWindow shows.
	 */
	public void setMinimumBounds(Vector2d minimumBounds)
	{
		this.minimumBounds = new Vector2d(minimumBounds);
	}

	/**
	 * Centres the room and scales it to fill the canvas of the given size.
	 */
	public void fitToWindow(int width, int height)
	{
		Rectangle2D bounds = getPlanBounds();
		if (bounds == null)
			bounds = new Rectangle2D.Double(0.0, 0.0, 0.0, 0.0);
		center.set(bounds.getCenterX(), bounds.getCenterY());
		double w = Math.max(bounds.getWidth() * 1.1, minimumBounds.x);
		double h = Math.max(bounds.getHeight() * 1.1, minimumBounds.y);
		if (width > 0 && height > 0)
			setScale(Math.min(width / w, height / h) / getScreenPixelsPerMetre());
		repaint();
	}

	/**
	 * The area the objects cover in the plan, null for an empty room.
	 */
	public Rectangle2D getPlanBounds()
	{
		Rectangle2D bounds = null;
		for (int i = 0; i < objects.size(); i++) {
			Object object = objects.get(i);
			Vector points = new Vector();
			if (object instanceof Wall)
				points = ((Wall)object).getWallBottomPolygon();
			else if (object instanceof Floor || object instanceof FloorRegion)
				points = ((RoomObject)object).getPoints();
			else if (object instanceof DimensioningLine) {
				points.addElement(((DimensioningLine)object).getPoint(0));
				points.addElement(((DimensioningLine)object).getPoint(1));
			} else if (object instanceof ExpansionJoint)
				points.addElement(((ExpansionJoint)object).getPosition());
			for (int j = 0; j < points.size(); j++) {
				Vector2d point = (Vector2d)points.elementAt(j);
				if (bounds == null)
					bounds = new Rectangle2D.Double(point.x, point.y, 0.0, 0.0);
				else
					bounds.add(point.x, point.y);
			}
		}
		return bounds;
	}

	/**
	 * Holds the current extent of the room for getMaxImageScale (true) or lets it go (false).
	 */
	public void captureRepresentations(boolean capture)
	{
		capturedBounds = capture ? getPlanBounds() : null;
	}

	/**
	 * The largest scale at which the room fits into an image of the given size and resolution.
	 */
	public double getMaxImageScale(int widthPx, int heightPx, double dpi)
	{
		Rectangle2D bounds = capturedBounds != null ? capturedBounds : getPlanBounds();
		double w = Math.max(bounds != null ? bounds.getWidth() : 0.0, minimumBounds.x);
		double h = Math.max(bounds != null ? bounds.getHeight() : 0.0, minimumBounds.y);
		double pixelsPerMetre = dpi / 0.0254;
		return Math.min(widthPx / (w * pixelsPerMetre), heightPx / (h * pixelsPerMetre));
	}

	public void setAntialiasingOptions(boolean useAntialiasing, boolean noAntialiasingWhileAdjusting)
	{
		this.useAntialiasing = useAntialiasing;
		this.noAntialiasingWhileAdjusting = noAntialiasingWhileAdjusting;
		repaint();
	}

	public boolean isUseAntialiasing()
	{
		return useAntialiasing;
	}

	public boolean IsNoAntialiasingWhileAdjusting()
	{
		return noAntialiasingWhileAdjusting;
	}

	/**
	 * Shows the grid and makes points snap to it; a spacing of null keeps the spacing.
	 */
	public void setGrid(boolean visible, boolean snap, Vector2d spacing)
	{
		gridVisible = visible;
		snapToGrid = snap;
		if (spacing != null)
			gridSpacing = new Vector2d(spacing);
		repaint();
	}

	public boolean isGridVisible()
	{
		return gridVisible;
	}

	public boolean isSnapToGrid()
	{
		return snapToGrid;
	}

	public Vector2d getGridSpacing()
	{
		return gridSpacing;
	}

	/**
	 * Puts the point onto the grid when points snap to it.
	 */
	public void snap(Vector2d point)
	{
		if (snapToGrid) {
			point.set(Math.round(point.x / gridSpacing.x) * gridSpacing.x,
					Math.round(point.y / gridSpacing.y) * gridSpacing.y);
		}
	}

	// ==========================================================================
	// EYE
	// ==========================================================================

	/**
	 * Is told where the eye of the 3D view is whenever it moves.
	 */
	public void addViewerListener(ViewerListener listener)
	{
		if (!viewerListeners.contains(listener))
			viewerListeners.addElement(listener);
		fireViewChanged();
	}

	/**
	 * 2: the 3D view looks from the eye at the height of a person; else from above the eye
	 * straight down.
	 */
	public void setViewMode(int viewMode)
	{
		this.viewMode = viewMode;
		fireViewChanged();
	}

	/**
	 * The image drawn at the eye; null hides the eye.
	 *
	 * @param rotate true to turn the image with the direction of view
	 */
	public void setCursorImage(Image image, boolean rotate)
	{
		cursorImage = image;
		rotateCursorImage = rotate;
		repaint();
	}

	public Image getCursorImage()
	{
		return cursorImage;
	}

	public boolean isRotateCursorImage()
	{
		return rotateCursorImage;
	}

	public Vector2d getEye()
	{
		return eye;
	}

	/**
	 * The direction of view in the plan (radians, from the x axis towards the y axis).
	 */
	public double getEyeAngle()
	{
		return eyeAngle;
	}

	/**
	 * Moves the eye; the viewer listeners are told unless it comes from the 3D view (tell
	 * false).
	 */
	public void setEye(double x, double y, double angle, boolean tell)
	{
		eye.set(x, y);
		eyeAngle = angle;
		if (tell)
			fireViewChanged();
		repaint();
	}

	/**
	 * The plan direction angle as a rotation about the y axis of the 3D view, whose camera
	 * looks along -z: plan (x, y) is 3D (x, z).
	 */
	public static Orientation toOrientation(double angle)
	{
		return new Orientation(0.0f, 1.0f, 0.0f, (float)(-angle - Math.PI / 2.0));
	}

	private void fireViewChanged()
	{
		Vector3 position;
		Orientation orientation;
		if (viewMode == 2) {
			position = new Vector3((float)eye.x, (float)EYE_HEIGHT, (float)eye.y);
			orientation = toOrientation(eyeAngle);
		} else {
			Rectangle2D bounds = getPlanBounds();
			double height = (bounds != null) ? Math.max(bounds.getWidth(), bounds.getHeight()) * 1.5 : 10.0;
			position = new Vector3((float)eye.x, (float)Math.max(height, 2.0 * EYE_HEIGHT), (float)eye.y);
			orientation = new Orientation(1.0f, 0.0f, 0.0f, (float)(-Math.PI / 2.0));
		}
		Object[] listeners = viewerListeners.toArray();
		for (int i = 0; i < listeners.length; i++)
			((ViewerListener)listeners[i]).viewChanged(position, orientation);
	}

	// ==========================================================================
	// XML
	// ==========================================================================

	/**
	 * Writes &lt;Room&gt; with the standalone objects; each writes the objects it owns.
	 */
	public void writeXML(XMLWriter writer) throws IOException
	{
		writer.startElement("Room");
		for (int i = 0; i < objects.size(); i++) {
			if (objects.get(i) instanceof Standalone)
				((RoomObject)objects.get(i)).writeXML(writer);
		}
		writer.endElement();
		writer.flush();
	}

	/**
	 * Reads the objects written by writeXML into this room, then resolves their IDs.
	 */
	public void readXML(InputStream in) throws IOException
	{
		final Vector read = new Vector();
		DefaultHandler handler = new DefaultHandler() {
			/** objects of the open elements below the root; null for a skipped element */
			private Vector open = new Vector();

			public void startElement(String uri, String localName, String qName, Attributes attributes)
			{
				if (depth++ == 0)
					return;
				RoomObject object = null;
				if (open.isEmpty() || open.lastElement() != null) {
					object = createObject(qName);
					Hashtable attrs = new Hashtable();
					for (int i = 0; i < attributes.getLength(); i++)
						attrs.put(attributes.getQName(i), attributes.getValue(i));
					if (object != null && !object.parseAttributes(attrs))
						object = null;
					if (object == null)
						log.warning("skipped element " + qName);
				}
				open.addElement(object);
			}

			public void endElement(String uri, String localName, String qName)
			{
				if (--depth == 0)
					return;
				RoomObject object = (RoomObject)open.remove(open.size() - 1);
				if (object == null)
					return;
				if (open.isEmpty())
					read.addElement(object);
				else if (open.lastElement() != null)
					((RoomObject)open.lastElement()).parseChildren(object, qName);
			}

			private int depth;
		};
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			SAXParser parser = factory.newSAXParser();
			parser.parse(in, handler);
		} catch (IOException exception) {
			throw exception;
		} catch (Exception exception) {
			throw new IOException("cannot read the room: " + exception.getMessage(), exception);
		}

		for (int i = 0; i < read.size(); i++)
			addObject((RoomObject)read.elementAt(i));
		Object[] loaded = objects.toArray();
		for (int i = 0; i < loaded.length; i++)
			((RoomObject)loaded[i]).resolveIDs();
	}

	/**
	 * A new, empty object for an XML tag, or null for an unknown tag.
	 */
	private static RoomObject createObject(String tagName)
	{
		if (tagName.equals("Wall"))
			return new Wall();
		if (tagName.equals("Floor"))
			return new Floor(null, false);
		if (tagName.equals("FloorRegion"))
			return new FloorRegion(null, null);
		if (tagName.equals("DimensioningLine"))
			return new DimensioningLine();
		if (tagName.equals("ExpansionJoint"))
			return new ExpansionJoint();
		if (tagName.equals("Window"))
			return new Window();
		if (tagName.equals("Door"))
			return new Door();
		if (tagName.equals("Niche"))
			return new Niche();
		return null;
	}
}
