/*
 * Draws a floor in a 2D scene as a light grey filled polygon and, while attached, overlays a red
 * stroke-only copy that serves as its handle. update lazily creates the container with the fill
 * polygon, copies the floor outline into it, and also into the handle when handles exist.
 * setAttached builds or removes the handle, registers or drops the scale listener, and always ends
 * by calling update. applyScale keeps the handle's stroke width constant on screen.
 */
package com.belretra.eroom.representation;

import com.belretra.eroom.Floor;

import esign.ContainerElement;
import esign.GraphicsManager;
import esign.Polygon2D;
import esign.XmlElement;

import java.awt.Color;
import java.awt.event.MouseEvent;

public class Floor2D extends Representation2D implements WallRepresentation {

	private Floor floor;
	/**
	 * Handle outline created by setAttached; this is the red stroke-only polygon, distinct from
	 * the fill polygon kept as child 0 of the container.
	 */
	private XmlElement floorPolygon;

	public Floor2D(Floor floor) {
		super(floor);

		this.floor = floor;
	}

	@Override
	public void update() {
		// A null container means this is the first update; the fill polygon becomes the only
		// child, so later updates find it at index 0.
		if (container == null) {
			container = new ContainerElement(null, scene.getDocument());
			container.setUserData(this);
			initNodes();

			Polygon2D floorPolygon = new Polygon2D(null, scene.getDocument());
			floorPolygon.setLineWidth(0.0);
			floorPolygon.setFillColor(new Color(235,235,235));
			container.insertChild(floorPolygon, -1);
		}

		Polygon2D containerFloorPolygon = (Polygon2D)container.getChild(0);
		containerFloorPolygon.setPoints(floor.getFloorPolygon());

		// check, if handles were already created
		int count = handles.size();
		// Handles are non-empty only between setAttached(true) and setAttached(false), so the
		// handle polygon exists here and its stroke width and points can be refreshed.
		if (count > 0) {
			applyScale(scene.getScale());
			Polygon2D handlePolygon = (Polygon2D)floorPolygon;
			handlePolygon.setPoints(floor.getFloorPolygon());
		}

		scene.getDocument().setChanged(true);
		GraphicsManager graphics = scene.getGraphicsManager();
		graphics.repaint();
	}

	@Override
	protected final void setAttached(boolean attached) {
		if (attached) {
			// floor polygon
			Polygon2D floorPolygon = new Polygon2D(null, scene.getDocument());
			floorPolygon.setPoints(floor.getFloorPolygon());
			floorPolygon.setStrokeColor(Color.red);
			floorPolygon.setFillColor(null);
			this.floorPolygon = floorPolygon;
			// Without geometry controls the handle is still built and listed in handles, but it is
			// not inserted into the scene and never becomes the active part.
			if (isGeometryControllsEnabled()) {
				parent.insertChild(this.floorPolygon, -1);
			}
			handles.addElement(this.floorPolygon);

			if (isGeometryControllsEnabled()) {
				activePart = this.floorPolygon;
			} else {
				activePart = null;
			}

			parent.setUserData(this);
			scene.addScaleListener(this);

		} else {
			scene.removeScaleListener(this);
			parent.removeChild(floorPolygon);
			parent.setUserData(null);
			handles.removeAllElements();
		}

		update();
	}

	@Override
	protected final void applyScale(double currentScale) {
		// Dividing by the scene scale keeps the stroke about the same width at every zoom; at
		// scale 2 the width is 0.001, at scale 0.5 it is 0.004.
		double lineWidth = 0.002 / currentScale;

		floorPolygon.setLineWidth(lineWidth);
	}

	@Override
	public void processDrag(MouseEvent event, double x, double y) {
		// do nothing
	}
}
