/*
 * Puts a standalone 4 by 3 FloorRegion, with no floor, into a viewer with an X3D browser, and
 * picks its FloorRegion2D from the region's representations. The tests paint that view, drag a
 * corner through the view's hit and drag handlers, and lay a tile to check the bounds of the 3D
 * placement. setUp builds a new viewer, region and view for every test.
 */
package com.belretra.eroom.representation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belretra.eroom.EroomViewer;
import com.belretra.eroom.FloorRegion;
import com.belretra.util.UndoManager;
import com.belretra.x3d.X3DBrowser;

import esign.BoundingBox;
import esign.Lightmap;
import esign.Path2D;
import esign.PatternItem;
import esign.PointHandle;
import esign.Region;
import esign.Rooms;
import esign.Vector2d;
import esign.VisitableNode;
import esign.XmlElement;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JPanel;

import org.junit.Before;
import org.junit.Test;

/**
 * The 2D editor and the 3D view of a rectangular floor region (4 x 3).
 */
public class RegionRepresentationTest {

	private EroomViewer room;
	private FloorRegion region;
	private FloorRegion2D view;

	@Before
	public void setUp() {
		room = new EroomViewer(new X3DBrowser());
		// A null floor makes the region stand alone.
		region = new FloorRegion(null, Region.fromRect(0.0, 0.0, 4.0, 3.0));
		room.addObject(region);
		// If no 2D representation was created, find throws and setUp fails with the missing type's
		// name.
		view = (FloorRegion2D)find(region.getRepresentations(), FloorRegion2D.class);
	}

	@Test
	public void drawsRegionFilledAndOutlined() {
		Path2D background = (Path2D)view.container.getChild(0);
		assertTrue(background.getPath().contains(2.0, 1.5));
		assertTrue(background.getLineWidth() > 0.0);

		// 10 pixels a metre: inside the region the fill, outside the white ground
		BufferedImage image = new BufferedImage(60, 50, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 60, 50);
		room.getGraphicsManager().paint(g, room.getDocument(), AffineTransform.getScaleInstance(10, 10),
				0.0, true);
		g.dispose();
		// At 10 pixels a metre, pixel (20, 15) is the region's centre (2, 1.5), and (50, 40) is
		// (5, 4), outside the region.
		assertEquals(background.getFillColor().getRGB(), image.getRGB(20, 15));
		assertEquals(0xffffffff, image.getRGB(50, 40));
		// the outline along x = 0 is drawn in the stroke colour
		assertEquals(background.getStrokeColor().getRGB(), image.getRGB(0, 15));
	}

	@Test
	public void dragOfCornerMovesRegionAndUndoesInOneStep() {
		// With the view selected, the hit test at the corner (4, 3) returns a handle, while the
		// centre returns none.
		view.setSelected(true);
		XmlElement root = (XmlElement)room.getDocument().getDocumentElement();
		VisitableNode hit = root.findAt(4.0, 3.0);
		assertTrue(hit instanceof PointHandle);
		assertFalse(root.findAt(2.0, 1.5) instanceof PointHandle);

		// The corner is held by reference, so the checks below show that the drag and the undo
		// change that same object.
		Vector2d corner = region.getPoint(indexOf(region.getPoints(), 4.0, 3.0));
		MouseEvent drag = new MouseEvent(new JPanel(), MouseEvent.MOUSE_DRAGGED, 0L, 0, 0, 0, 1,
				false);
		// Press on the handle, drag, and release, with the corner passing from (4, 3) to (5, 3.5).
		view.processActivePart(hit, true, 4.0, 3.0);
		view.processDrag(drag, 5.0, 3.5);
		view.processActivePart(hit, false, 5.0, 3.5);
		assertEquals(new Vector2d(5.0, 3.5), corner);
		// The drawn path is rebuilt, and its right edge now reaches x = 5.
		assertEquals(5.0, ((Path2D)view.container.getChild(0)).getPath().getBounds2D().getMaxX(), 1e-6);

		UndoManager.getInstance().undo();
		assertEquals(new Vector2d(4.0, 3.0), corner);

		// a drag begun on no part makes no start point
		view.processActivePart(null, true, 2.0, 1.5);
		view.processDrag(drag, 2.5, 2.0);
		view.processActivePart(null, false, 2.5, 2.0);
		assertNull(region.getStartPoint());
	}

	/**
	 * Laid with one tile larger than the region, the 3D view shows the region's surface, which
	 * covers the region's polygon (plan y is 3D z).
	 */
	@Test
	public void surfaceCoversRegionPolygon() {
		Rooms.lay(region, Rooms.definition("tile"), new PatternItem("tile", 10.0, 10.0));

		FloorRegion3D view3D = (FloorRegion3D)find(region.getRepresentations(), FloorRegion3D.class);
		// The region's surface is the first child of the 3D placement.
		assertSame(region.getBoden().getSurface(), view3D.placement.getChildren()[0]);
		Lightmap lightmap = new Lightmap();
		lightmap.setRootNode(view3D.placement);
		BoundingBox bounds = lightmap.getBounds();
		// The bounds start at the origin and span 4 along x and 3 along z, which matches the
		// region.
		assertEquals(0.0, bounds.x, 1e-6);
		assertEquals(0.0, bounds.z, 1e-6);
		assertEquals(4.0, bounds.width, 1e-6);
		assertEquals(3.0, bounds.depth, 1e-6);
	}

	/**
	 * Returns the first element of the type and never null; it fails with the type's name when
	 * there is none.
	 */
	private static Object find(Vector objects, Class type) {
		for (int i = 0; i < objects.size(); i++) {
			if (type.isInstance(objects.elementAt(i))) {
				return objects.elementAt(i);
			}
		}
		throw new AssertionError("no " + type.getName());
	}

	/**
	 * Fails instead of returning -1, so a missing corner stops the test with its coordinates.
	 */
	private static int indexOf(Vector points, double x, double y) {
		for (int i = 0; i < points.size(); i++) {
			if (new Vector2d(x, y).equals(points.elementAt(i))) {
				return i;
			}
		}
		throw new AssertionError("no corner " + x + " " + y);
	}
}
