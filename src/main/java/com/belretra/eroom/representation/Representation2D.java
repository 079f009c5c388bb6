package com.belretra.eroom.representation;

import com.belretra.eroom.EroomViewer;
import com.belretra.eroom.RoomObject;
import com.belretra.xml.Document;
import com.belretra.xml.Element;

import esign.ContainerElement;
import esign.ViewerScaleListener;
import esign.VisitableNode;
import esign.XmlElement;

import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * The 2D drawing of a room object in the document of its room. The document root holds two
 * layers: the drawings of all objects (each in its container, whose user data is the
 * representation), and over them the handles of the objects being edited. While selected, a
 * representation is attached: it puts its handles into the handle layer (parent), which then
 * carries it as user data, and follows the view scale.
 */
public abstract class Representation2D implements ViewerScaleListener {

	/**
	 * Flags of RoomObject.isEnabled: moving points and segments; choosing segments and bars.
	 */
	public static final int GEOMETRY_CONTROLLS = 1;
	public static final int OTHER_CONTROLLS = 2;

	protected RoomObject roomObject;

	/**
	 * The room; null while the object is in none.
	 */
	protected EroomViewer scene;

	/**
	 * Holds the drawing of the object, created by the first update.
	 */
	protected ContainerElement container;

	/**
	 * The handle layer while attached, else null.
	 */
	protected XmlElement parent;

	/**
	 * The handles shown while attached.
	 */
	protected Vector handles = new Vector();

	/**
	 * The part last pressed, and where.
	 */
	protected VisitableNode activePart;
	protected double lastDragX, lastDragY;

	public Representation2D(RoomObject roomObject) {
		this.roomObject = roomObject;
		this.scene = roomObject.getRoom();
	}

	public abstract void update();

	/**
	 * Updates the drawing once the object is in a room; an object may get its representations
	 * before it is added.
	 */
	public final void refresh() {
		if (scene == null) {
			scene = roomObject.getRoom();
		}
		if (scene != null) {
			update();
		}
	}

	/**
	 * Puts the new container into the object layer of the document.
	 */
	protected void initNodes() {
		getLayer(0).insertChild(container, -1);
	}

	/**
	 * Layer 0 holds the object drawings, layer 1 the handles; they are made on first use.
	 */
	private Element getLayer(int index) {
		Document document = scene.getDocument();
		Element root = document.getDocumentElement();
		if (root == null) {
			root = new ContainerElement(null, document);
			root.insertChild(new ContainerElement(null, document), -1);
			root.insertChild(new ContainerElement(null, document), -1);
			document.setDocumentElement(root);
		}
		return (Element)root.getChild(index);
	}

	/**
	 * Shows or hides the handles for editing the object.
	 */
	public void setSelected(boolean selected) {
		if (selected == (parent != null) || scene == null) {
			return;
		}
		if (selected) {
			parent = (XmlElement)getLayer(1);
			setAttached(true);
		} else {
			setAttached(false);
			parent = null;
		}
	}

	/**
	 * Takes the drawing and the handles out of the document.
	 */
	public void dispose() {
		setSelected(false);
		if (container != null) {
			Element layer = container.getParentNode();
			if (layer != null) {
				layer.removeChild(container);
			}
			container = null;
			scene.getGraphicsManager().repaint();
		}
	}

	/**
	 * Creates (true) or removes (false) the handles in parent; update follows.
	 */
	protected void setAttached(boolean attached) {
	}

	/**
	 * Sizes the handles for the view scale, so they keep their size on screen.
	 */
	protected void applyScale(double currentScale) {
	}

	public void viewerScaleChanged(double newScale) {
		applyScale(newScale);
	}

	/**
	 * A press (pressed true) or release on a part of the drawing at (x, y).
	 */
	public void processActivePart(VisitableNode part, boolean pressed, double x, double y) {
		activePart = part;
		lastDragX = x;
		lastDragY = y;
	}

	/**
	 * The pointer was dragged to (x, y) after a press on the active part.
	 */
	public void processDrag(MouseEvent event, double x, double y) {
	}

	public boolean isGeometryControllsEnabled() {
		return roomObject.isEnabled(GEOMETRY_CONTROLLS);
	}

	public boolean isOtherControllsEnabled() {
		return roomObject.isEnabled(OTHER_CONTROLLS);
	}
}
