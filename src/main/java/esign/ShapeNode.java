/*
 * View for a DiagramShape model that keeps the model's outline and path in step and colors nested
 * shapes by depth. propertyChange sends geometry, point and child-removal events to updateShape,
 * and color events to updateColor plus a view refresh. For normal shapes, updateShape clips the
 * path to the renderer area and projects it onto the plane through clipShape. For ground shapes it
 * projects the shape back to screen coordinates and stores the result as the model path. It then
 * climbs to the outermost ShapeNode, whose assignLevel refreshes bounds, mask and color
 * depth-first.
 */
package esign;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.beans.PropertyChangeEvent;
import java.util.List;

/**
 * View of a shape model; nested shapes are colored by their nesting level.
 */
public class ShapeNode extends ModelBackedView {
	/**
	 * True only while updateShape writes the model path, so a "points" change arriving during
	 * setPath does not start updateShape again.
	 */
	private boolean updatingPath;
	/**
	 * Depth below the outermost ShapeNode, set by assignLevel and used to pick the palette color.
	 */
	private int level;
	/**
	 * Colors repeat by depth: level 0 red, 1 green, 2 blue, 3 red again.
	 */
	private static final Color[] PALETTE = { Color.RED, Color.GREEN, Color.BLUE };

	public ShapeNode() {
	}

	@Override
	protected final ViewState createState() {
		return new ShapeState();
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		String propertyName = event.getPropertyName();
		// Size, location, rotation and translation changes all go straight to updateShape.
		if (!"Shape.Size".equals(propertyName) && !"Shape.Location".equals(propertyName)
				&& !"Node.RotationEuler".equals(propertyName) && !"Node.Translation".equals(propertyName)) {
			if ("points".equals(propertyName)) {
				if (!updatingPath) {
					updateShape();
				}
			} else {
				if ("childRemoved".equals(propertyName)) {
					// The superclass handles the removal first, so the recomputed levels and
					// bounds no longer include the removed child.
					super.propertyChange(event);
					updateShape();
				} else {
					if ("Shape.Color".equals(propertyName)) {
						updateColor();
						((SceneViewManager) getManager()).refreshView();
					} else
						super.propertyChange(event);
				}
			}
		} else
			updateShape();
	}

	@Override
	protected final void updateShape() {
		DiagramShape model;
		model = (DiagramShape) getModel();
		if (!model.isGround()) {
			PointList path = model.getPath();
			DefaultShape outline = new DefaultShape();
			ControlPoint point = new ControlPoint();
			for (int i = 0; i < path.size(); i++) {
				path.getPoint(point, i);
				outline.addPoint(point.x, point.y);
			}
			// The outline is built point by point from the model path, then clipped and mapped
			// onto the plane using the resolved mask.
			model.setOutline(clipShape(outline, resolveMask(model)));
		} else {
			// Project the screen shape back and store it as the model path.
			Shape shape = model.getShape();
			SceneViewManager manager = (SceneViewManager) getManager();
			OffscreenRenderer renderer = manager.getRenderer();
			// Scale undoes the zoom, e.g. zoom 2 gives 0.5; at zoom 1 no transform is made.
			double scale = 1 / manager.getZoom();
			AffineTransform transform = null;
			if (scale != 1.0)
				transform = AffineTransform.getScaleInstance(scale, scale);

			// Each polygon is a flat array of x,y pairs, which the inner loop steps through two at
			// a time.
			double[][] coords = ShapeConverter.toCoordinates(shape.getPathIterator(null));
			CoordinateSystem mask = CoordinateSystem.createDefault();
			for (int i = 0; i < coords.length; i++) {
				double[] polygon = coords[i];
				int k = polygon.length;
				for (int l = 0; l < k; l += 2) {
					Vector2d projected;
					projected = renderer.projectPoint((float) polygon[l], (float) polygon[l + 1], mask);
					// A point the renderer cannot project falls back to the origin rather than
					// aborting the shape.
					if (projected == null)
						projected = new Vector2d(0, 0);
					polygon[l] = projected.x;
					// Flips y against the renderer height, e.g. height 600 and projected y 100
					// give 500.
					polygon[l + 1] = renderer.getHeight() - projected.y;
				}

				// Scaling follows the flip so the stored coordinates are in unzoomed units.
				if (transform != null)
					transform.transform(polygon, 0, polygon, 0, k / 2);
			}

			shape = ShapeConverter.toShape(coords);
			PointList path = LinkModel.toPointList(shape);
			updatingPath = true;
			model.setPath(path);
			updatingPath = false;
		}
		// Walk up to the outermost shape node.
		ShapeNode root = this;
		EditPartHost parent;
		// The loop condition re-reads the parent each round, so it climbs through every
		// consecutive ShapeNode ancestor.
		for (; (parent = root.getParent()) != null && (parent instanceof ShapeNode); parent = null)
			root = (ShapeNode) parent;

		// Levels start at 0 from the outermost shape so all nested shapes are recolored
		// consistently.
		root.assignLevel(0);
		((SceneViewManager) getManager()).refreshView();
	}

	/**
	 * Depth-first: children get level newLevel + 1 and are finished before this node's group bounds,
	 * mask and color are updated.
	 */
	private void assignLevel(int newLevel) {
		List list = getChildren();
		for (int j = 0; j < list.size(); j++) {
			Object child;
			if ((child = list.get(j)) instanceof ShapeNode)
				((ShapeNode) child).assignLevel(newLevel + 1);
		}

		DiagramShape model = (DiagramShape) getModel();
		model.updateGroupBounds();
		ShapeState state = (ShapeState) getState();
		state.setBounds(new BoundsInfo(model.getBounds()));
		state.setMask(resolveMask(model));
		// The level is stored before updateColor, which reads it for the palette index.
		level = newLevel;
		updateColor();
	}

	/**
	 * Uses the model's own mask; for content type 2 without one, copies the renderer's current
	 * transform into a new CoordinateSystem; otherwise returns null.
	 */
	private CoordinateSystem resolveMask(DiagramShape model) {
		CoordinateSystem mask;
		mask = model.getMask();
		if (mask == null && model.getContentType() == 2) {
			SceneViewManager manager = (SceneViewManager) getManager();
			OffscreenRenderer renderer = manager.getRenderer();
			mask = new CoordinateSystem();
			renderer.copyTransform(mask);
		}
		return mask;
	}

	/**
	 * Shapes without children get no color; groups take the model's default color when content
	 * type is 2 and one is set, otherwise the palette color for their level.
	 */
	private void updateColor() {
		ShapeState state = (ShapeState) getState();
		if (getChildCount() == 0)
			state.setColor(null);
		else {
			DiagramShape model;
			if ((model = (DiagramShape) getModel()).getContentType() == 2 && model.getDefaultColor() != null)
				state.setColor(model.getDefaultColor());
			else
				state.setColor(PALETTE[level % PALETTE.length]);
		}
	}

	@Override
	protected final void refreshState() {
		// The color is reapplied after the superclass refresh so the level-based color stays in
		// effect.
		super.refreshState();
		updateColor();
		((SceneViewManager) getManager()).refreshView();
	}

	/**
	 * Limits the shape to the renderer area in unzoomed units, e.g. width 800 at zoom 2 allows x
	 * up to 400. It then zooms the points to screen pixels, flips y and maps each onto the plane
	 * through screenToPlane, keeping x and z.
	 */
	public Shape clipShape(Shape shape, CoordinateSystem mask) {
		SceneViewManager manager = (SceneViewManager) getManager();
		OffscreenRenderer renderer = manager.getRenderer();
		double zoom = manager.getZoom();
		AffineTransform transform = null;
		if (zoom != 1.0)
			transform = AffineTransform.getScaleInstance(zoom, zoom);
		double maxX = renderer.getWidth() / zoom;
		double maxY = renderer.getHeight() / zoom;
		Rectangle bounds = shape.getBounds();
		// Intersection runs only when the bounds reach outside the area, so shapes already inside
		// keep their original path.
		if (bounds.x < 0 || bounds.y < 0 || bounds.x + bounds.width >= maxX || bounds.y + bounds.height >= maxY) {
			Area area = new Area(shape);
			area.intersect(new Area(new Rectangle(0, 0, (int) maxX, (int) maxY)));
			shape = area;
		}
		double[][] coords = ShapeConverter.toCoordinates(shape.getPathIterator(transform));
		if (mask == null)
			mask = CoordinateSystem.createDefault();
		BoundingBox extent = new BoundingBox();
		for (int i = 0; i < coords.length; i++) {
			double[] polygon = coords[i];
			int count = polygon.length;
			for (int k = 0; k < count; k += 2) {
				// Screen coordinates are truncated to whole pixels before the plane lookup.
				int x = (int) polygon[k];
				int y = (int) polygon[k + 1];
				Vector3 vector = renderer.screenToPlane(x, renderer.getHeight() - y, mask);
				if (vector != null)
					extent.include(vector);
				else
					vector = new Vector3(0, 0, 0);
				polygon[k] = vector.x;
				polygon[k + 1] = vector.z;
			}

		}

		return ShapeConverter.toShape(coords);
	}

	/**
	 * Same zoom, flip and plane mapping as clipShape but without clipping, returning the raw
	 * coordinate arrays.
	 */
	protected final double[][] transformPoints(Shape shape, CoordinateSystem mask) {
		SceneViewManager manager = (SceneViewManager) getManager();
		OffscreenRenderer renderer = manager.getRenderer();
		double zoom = manager.getZoom();
		AffineTransform transform = null;
		if (zoom != 1.0)
			transform = AffineTransform.getScaleInstance(zoom, zoom);
		double[][] coords = ShapeConverter.toCoordinates(shape.getPathIterator(transform));
		if (mask == null)
			mask = CoordinateSystem.createDefault();
		BoundingBox extent = new BoundingBox();
		for (int i = 0; i < coords.length; i++) {
			double[] polygon = coords[i];
			int count = polygon.length;
			for (int k = 0; k < count; k += 2) {
				int x = (int) polygon[k];
				int y = (int) polygon[k + 1];
				Vector3 vector = renderer.screenToPlane(x, renderer.getHeight() - y, mask);
				if (vector != null)
					extent.include(vector);
				else
					vector = new Vector3(0, 0, 0);
				polygon[k] = vector.x;
				polygon[k + 1] = vector.z;
			}

		}

		return coords;
	}

	/**
	 * Builds a transform that rotates by the direction from the first to the second point and
	 * translates to the first point, e.g. (0,0) to (3,4) gives length 5, cosine 0.6, sine 0.8.
	 * Returns null when the two points coincide.
	 */
	protected static AffineTransform computeRotation(double[] ds) {
		// Direction from the first point to the second.
		double diffX = ds[2] - ds[0];
		double diffY = ds[3] - ds[1];
		
		// Length:
		double length = diffX * diffX + diffY * diffY;
		if(length < 0) {
			length = 0;
		} else {
			length = Math.sqrt(length);
		}
		
		AffineTransform transform = null;
		if (length != 0.0) {
			double cosine = diffX / length;
			double sine = diffY / length;
			transform = new AffineTransform();
			transform.setTransform(cosine, sine, -sine, cosine, ds[0], ds[1]);
		}

		return transform;
	}
}
