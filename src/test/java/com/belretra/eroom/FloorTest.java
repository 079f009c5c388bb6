/*
 * Builds floors directly from Wall objects, without the editor commands. The tests then check the
 * outline computed from the walls, how added regions cut holes into the default region and share
 * corner points with it, how free walls cut regions, and how region corners follow moved walls.
 * They also cover XML round trips and corner snapping with its undo. lRoom links six walls into a
 * closed ring and keeps them in a field, so a test can move a wall corner and rebuild.
 */
package com.belretra.eroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belretra.eroom.geom.PathUtilities;
import com.belretra.eroom.undoable.ChangeFloorSnappingAction;
import com.belretra.util.UndoManager;
import com.belretra.util.UndoableActionGroup;
import com.belretra.xml.XMLWriter;

import esign.Region;
import esign.Vector2d;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class FloorTest
{
	/**
	 * JUnit creates a new instance for each test, so each test gets its own viewer.
	 */
	private EroomViewer room = new EroomViewer(null);
	/**
	 * Set by lRoom, which every test calls first.
	 */
	private Wall[] walls;

	/**
	 * The model alone, as when a room is built in one go.
	 */
	@Before
	public void withoutRepresentations()
	{
		RepresentationFactory.getInstance().setCreateRepresentation2D(false);
		RepresentationFactory.getInstance().setCreateRepresentation3D(false);
	}

	@After
	public void restoreRepresentations()
	{
		RepresentationFactory.getInstance().setCreateRepresentation2D(true);
		RepresentationFactory.getInstance().setCreateRepresentation3D(true);
	}

	/**
	 * An L-shaped room, counterclockwise, with a niche in the first wall at x 1..2, 0.1 deep.
	 */
	private Floor lRoom()
	{
		double[][] corners = {{0, 0}, {4, 0}, {4, 2}, {2, 2}, {2, 4}, {0, 4}};
		Vector2d[] points = new Vector2d[6];
		// Wall i ends on the same Vector2d that wall i + 1 starts on, so moving one point moves
		// both walls. The modulo makes wall 5 end at points[0].
		for (int i = 0; i < 6; i++)
			points[i] = new Vector2d(corners[i][0], corners[i][1]);
		walls = new Wall[6];
		for (int i = 0; i < 6; i++) {
			walls[i] = new Wall(points[i], points[(i + 1) % 6], 0.2);
			// The loop links each wall to the one before it. The link from wall 5 back to wall 0
			// needs the extra call after the loop, because wall 0 had no predecessor when it was
			// built.
			if (i > 0)
				walls[i - 1].setNeighbour(1, walls[i]);
		}
		walls[5].setNeighbour(1, walls[0]);
		Niche niche = new Niche();
		niche.setPlacement(1.0, 1.0, 2.0, 0.0);
		niche.setSide(0, 0.1);
		walls[0].addWallComponent(niche);
		// The walls are in the viewer before the Floor is built on wall 0 and added.
		for (int i = 0; i < 6; i++)
			room.addObject(walls[i]);
		Floor floor = new Floor(walls[0]);
		room.addObject(floor);
		return floor;
	}

	private static boolean contains(FloorRegion region, double x, double y)
	{
		// Plan metres are converted with Region.toScaled before testing the area of the region's
		// path.
		return PathUtilities.toArea(region.getPath()).contains(Region.toScaled(x), Region.toScaled(y));
	}

	private static int indexOf(FloorRegion region, double x, double y)
	{
		// Relies on Vector2d.equals comparing coordinates exactly; it returns -1 when no corner
		// matches, which the tests use to show that a corner is gone.
		return region.getPoints().indexOf(new Vector2d(x, y));
	}

	@Test
	public void floorOfWallsGetsOutlineAndDefaultRegion()
	{
		Floor floor = lRoom();
		double[][] polygon = floor.getFloorPolygon();
		// from the second wall's corner round to the first's, the niche after the first corner
		double[] x = {4, 4, 2, 2, 0, 0, 1, 1, 2, 2};
		double[] y = {0, 2, 2, 4, 4, 0, 0, -0.1, -0.1, 0};
		for (int i = 0; i < x.length; i++) {
			assertEquals(x[i], polygon[0][i], 1e-9);
			assertEquals(y[i], polygon[1][i], 1e-9);
		}
		assertEquals(1, floor.getFloorRegions().size());
		FloorRegion region = (FloorRegion)floor.getFloorRegions().elementAt(0);
		// The default region takes all ten outline points as its corners.
		assertEquals(10, region.getPoints().size());
		// (1.5, -0.05) lies inside the niche, so the region includes it; (3, 3) lies in the part
		// cut out of the L.
		assertTrue(contains(region, 1.5, -0.05));
		assertFalse(contains(region, 3, 3));
		assertTrue(room.getObjects().contains(region));
	}

	@Test
	public void regionsAreCutAndFollowTheWalls()
	{
		Floor floor = lRoom();
		FloorRegion whole = (FloorRegion)floor.getFloorRegions().elementAt(0);
		// fromRect takes a corner and a size, so this region spans 0.5 to 1.5 on both axes, and
		// (1, 1) is its centre.
		FloorRegion inner = new FloorRegion(floor, Region.fromRect(0.5, 0.5, 1, 1));
		floor.add(inner);

		assertEquals(2, floor.getFloorRegions().size());
		assertFalse(contains(whole, 1, 1));
		assertTrue(contains(whole, 3, 1));
		assertTrue(contains(inner, 1, 1));
		// the hole's corners are the inner region's corners
		assertSame(inner.getPoint(indexOf(inner, 1.5, 1.5)), whole.getPoint(indexOf(whole, 1.5, 1.5)));

		// the corner of walls 1 and 2 moves out; the region corner pinned to it follows
		walls[1].getPoint(1).set(5, 2);
		walls[1].rebuild(true, true, null);
		// Once the corner has moved to (5, 2), (4.5, 1.9) lies inside only because the edge that
		// was at x = 4 moved with it.
		assertEquals(-1, indexOf(whole, 4, 2));
		assertTrue(indexOf(whole, 5, 2) >= 0);
		assertTrue(contains(whole, 4.5, 1.9));
	}

	@Test
	public void freeWallsAreCutOutOfEveryPiece()
	{
		Floor floor = lRoom();
		FloorRegion whole = (FloorRegion)floor.getFloorRegions().elementAt(0);
		// the first wall splits the region; each later one cuts one of the two pieces
		room.addObject(new Wall(new Vector2d(1, -1), new Vector2d(1, 5), 0.2));
		room.addObject(new Wall(new Vector2d(0.4, -1), new Vector2d(0.4, 5), 0.2));
		// Three pieces result: the wall at x = 1 crosses the whole L and splits it, the one at x =
		// 0.4 splits the strip left of it again, and the one at x = 3 ends at y = 1, below the
		// edge at y = 2, so it only notches the right piece.
		room.addObject(new Wall(new Vector2d(3, -1), new Vector2d(3, 1), 0.2));
		floor.handleOverlappingWalls(whole);

		assertEquals(3, floor.getFloorRegions().size());
		for (int i = 0; i < floor.getFloorRegions().size(); i++) {
			FloorRegion region = (FloorRegion)floor.getFloorRegions().elementAt(i);
			// Each point lies beside one wall's axis and within that wall, so no piece may contain
			// it.
			assertFalse(contains(region, 1.1, 1));
			assertFalse(contains(region, 0.5, 1));
			assertFalse(contains(region, 3.1, 0.5));
		}
	}

	@Test
	public void floorWithRegionsIsReadBackFromXml() throws Exception
	{
		Floor floor = lRoom();
		floor.add(new FloorRegion(floor, Region.fromRect(0.5, 0.5, 1, 1)));
		String xml = write(room);

		EroomViewer loaded = new EroomViewer(null);
		// The text is read back from its UTF-8 bytes into a new viewer.
		loaded.readXML(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		// Writing the loaded viewer must reproduce the text exactly.
		assertEquals(xml, write(loaded));

		Floor floor2 = null;
		// Keeps the last Floor found; this room has exactly one.
		for (int i = 0; i < loaded.getObjects().size(); i++) {
			if (loaded.getObjects().get(i) instanceof Floor)
				floor2 = (Floor)loaded.getObjects().get(i);
		}
		// The floor's wall is resolved through the saved ID to the loaded wall object.
		assertSame(loaded.getObjectByID(walls[0].getID()), floor2.getWall());
		assertEquals(2, floor2.getFloorRegions().size());
		assertSame(floor2, ((FloorRegion)floor2.getFloorRegions().elementAt(1)).getFloor());
	}

	private static String write(EroomViewer room) throws Exception
	{
		StringWriter out = new StringWriter();
		room.writeXML(new XMLWriter(out));
		return out.toString();
	}

	@Test
	public void snappedCornerJoinsNeighbourAndUndoesInOneStep() throws Exception
	{
		final Floor floor = lRoom();
		// left spans x 0 to 1 and y 1 to 2; right starts at (1.05, 1), 5 cm from left's corner at
		// (1, 1).
		final FloorRegion left = new FloorRegion(floor, Region.fromRect(0, 1, 1, 1));
		floor.add(left);
		FloorRegion right = new FloorRegion(floor, Region.fromRect(1.05, 1, 0.5, 0.5));
		floor.add(right);
		Vector2d target = right.getPoint(indexOf(right, 1.05, 1));
		int index = indexOf(left, 1, 1);
		Vector2d corner = left.getPoint(index);

		// as the 2D editor does: one group per drag, the join recorded before it happens
		UndoManager.getInstance().discardAllEdits();
		UndoableActionGroup group = new UndoableActionGroup("move");
		group.begin();
		left.setFloorRegionListener(new FloorRegionListener() {
			// Only the snapping hook matters here, so point moves are ignored.
			public void pointMoved(int index, double oldX, double oldY, double x, double y)
			{
			}

			public void floorSnappingChanging(Vector2d from, Vector2d to)
			{
				// The interface method declares no checked exception, so a failure from execute is
				// rethrown unchecked.
				try {
					new ChangeFloorSnappingAction(floor, from, to).execute(true);
				} catch (Exception exception) {
					throw new RuntimeException(exception);
				}
			}
		});
		// The target (1.04, 1.01) is about 1 cm from right's corner at (1.05, 1), close enough for
		// the snap.
		left.movePointSnap(index, 1.04, 1.01);
		group.end();
		group.execute(true);

		// left now holds the very Vector2d object of right, which still sits at (1.05, 1).
		assertSame(target, left.getPoint(index));
		assertEquals(new Vector2d(1.05, 1), target);

		UndoManager.getInstance().undo();
		assertFalse(UndoManager.getInstance().canUndo());
		// Undo restores left's own point object at (1, 1) and leaves right's corner where it was.
		assertSame(corner, left.getPoint(index));
		assertEquals(new Vector2d(1, 1), corner);
		assertEquals(new Vector2d(1.05, 1), target);
		assertNotSame(target, left.getPoint(index));
		assertTrue(indexOf(right, 1.05, 1) >= 0);
	}

	@Test
	public void cornerPinnedToWallJoinsNeighbourAndWallsStillMove()
	{
		Floor floor = lRoom();
		FloorRegion whole = (FloorRegion)floor.getFloorRegions().elementAt(0);
		FloorRegion corner = new FloorRegion(floor, Region.fromRect(0, 0, 1, 1));
		floor.add(corner);
		// a single drag step from the wall corner (4, 0) onto the corner region's (0, 0)
		int index = indexOf(whole, 4, 0);
		whole.movePointSnap(index, 0.03, 0.02);
		// The two regions now share the corner object.
		assertSame(corner.getPoint(indexOf(corner, 0, 0)), whole.getPoint(index));

		walls[1].getPoint(1).set(5, 2);
		walls[1].rebuild(true, true, null);
		assertTrue(indexOf(whole, 5, 2) >= 0);
		// The wall corner moved to (5, 2) still reaches whole, while the corner that was re-pinned
		// by the snap stays at (0, 0).
		assertEquals(new Vector2d(0, 0), whole.getPoint(index));
	}
}
