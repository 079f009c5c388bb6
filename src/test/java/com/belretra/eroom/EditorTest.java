/*
 * Drives the room editor as a user would: synthetic left-button presses and drags go to the
 * viewer's current command, and the tests then check the objects the viewer holds. Before each
 * test, 2D and 3D representations are switched off and the undo history is emptied, so undo and
 * redo step only through what that test did. Helpers find objects by type in the viewer's list and
 * test whether a plan point lies inside a region's path.
 */
package com.belretra.eroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belretra.eroom.command.AddOpenWallGroupCmd;
import com.belretra.eroom.command.AddRegionCmd;
import com.belretra.eroom.command.AddWallCmd;
import com.belretra.eroom.command.Command;
import com.belretra.eroom.command.DeleteSelectedCmd;
import com.belretra.eroom.geom.PathUtilities;
import com.belretra.eroom.xml.EroomViewerConverter;
import com.belretra.util.UndoManager;
import com.belretra.xml.XMLUtilities;
import com.thoughtworks.xstream.XStream;

import esign.Region;
import esign.Vector2d;

import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The room editor: rooms drawn with the wall commands, deleted and undone, saved and read.
 */
public class EditorTest
{
	/**
	 * JUnit builds a new instance for each test method, so every test starts with an empty viewer;
	 * wallsCutTheRegionsOfFloorsTheyStandIn also replaces it partway through.
	 */
	private EroomViewer room = new EroomViewer(null);

	@Before
	public void withoutRepresentations()
	{
		// With both flags off, only the model objects are exercised.
		RepresentationFactory.getInstance().setCreateRepresentation2D(false);
		RepresentationFactory.getInstance().setCreateRepresentation3D(false);
		// Without this, undo() in a test could step back into edits left by an earlier test.
		UndoManager.getInstance().discardAllEdits();
	}

	@After
	public void restoreRepresentations()
	{
		// The factory is a shared instance, so the flags are set back for test classes run later
		// in the same JVM.
		RepresentationFactory.getInstance().setCreateRepresentation2D(true);
		RepresentationFactory.getInstance().setCreateRepresentation3D(true);
	}

	/**
	 * Clicks the corners of a 4 x 3 room clockwise (the inside on the right) and back on the
	 * first corner.
	 */
	private void drawRoom()
	{
		// The fifth click repeats the first corner and closes the ring of four walls. The tests
		// then see getCommand() return null, which shows the command has ended.
		draw(new AddOpenWallGroupCmd(), new double[][] {{0, 0}, {0, 3}, {4, 3}, {4, 0}, {0, 0}});
	}

	private void draw(Command command, double[][] clicks)
	{
		// The command is installed first and read back with getCommand() on every click. A click
		// that arrives after the command has ended would therefore hit a null command, so a click
		// list must end on its closing click.
		room.setCommand(command);
		JPanel source = new JPanel();
		for (int i = 0; i < clicks.length; i++) {
			// The event's own x and y are zero because the command receives the plan coordinates
			// as separate arguments; only button 1 and a click count of 1 matter here.
			MouseEvent click = new MouseEvent(source, MouseEvent.MOUSE_PRESSED, 0L, 0, 0, 0, 1, false,
					MouseEvent.BUTTON1);
			room.getCommand().mousePressed(click, clicks[i][0], clicks[i][1]);
		}
	}

	/**
	 * Drags a region from corner to corner with Add Region.
	 */
	private FloorRegion addRegion(double x0, double y0, double x1, double y1)
	{
		room.setCommand(new AddRegionCmd());
		// The one pressed event is passed to press, drag and release alike; only the plan
		// coordinates differ between the three calls.
		MouseEvent press = new MouseEvent(new JPanel(), MouseEvent.MOUSE_PRESSED, 0L, 0, 0, 0, 1, false,
				MouseEvent.BUTTON1);
		room.getCommand().mousePressed(press, x0, y0);
		room.getCommand().mouseDragged(press, x1, y1);
		room.getCommand().mouseReleased(press, x1, y1);
		// The new region is taken as the last selected object, so this relies on Add Region
		// selecting what it creates.
		return (FloorRegion)room.getSelectedObjects().lastElement();
	}

	/**
	 * Collects matches in the order of getObjects(), including subclasses through isInstance. The
	 * round-trip test relies on that order to pair original and loaded walls.
	 */
	private Vector find(Class type)
	{
		Vector found = new Vector();
		List objects = room.getObjects();
		for (int i = 0; i < objects.size(); i++) {
			if (type.isInstance(objects.get(i)))
				found.addElement(objects.get(i));
		}
		return found;
	}

	private static boolean contains(FloorRegion region, double x, double y)
	{
		// The path is held in the scaled units that Region.toScaled yields, so plan metres are
		// converted before the containment test on its area.
		return PathUtilities.toArea(region.getPath()).contains(Region.toScaled(x), Region.toScaled(y));
	}

	@Test
	public void wallCommandClosesRoomWithFloorAndDefaultRegion() throws Exception
	{
		drawRoom();

		// Getting null shows that the closing click ended the wall command.
		assertNull(room.getCommand());
		Vector walls = find(Wall.class);
		// Five clicks make four segments, one wall each.
		assertEquals(4, walls.size());
		Vector floors = find(Floor.class);
		assertEquals(1, floors.size());
		Floor floor = (Floor)floors.elementAt(0);
		// Every wall points at the one floor built for the ring.
		for (int i = 0; i < 4; i++)
			assertSame(floor, ((Wall)walls.elementAt(i)).floor);
		// the walls stand outside: the floor is the whole 4 x 3 inside
		assertEquals(1, floor.getFloorRegions().size());
		FloorRegion region = (FloorRegion)floor.getFloorRegions().elementAt(0);
		assertTrue(contains(region, 2, 1.5));
		// (3.95, 2.95) lies 5 cm inside the corner at (4, 3), and (2, -0.1) lies 10 cm below the
		// edge at y = 0.
		assertTrue(contains(region, 3.95, 2.95));
		assertFalse(contains(region, 2, -0.1));

		// the room is one step of the undo history
		UndoManager.getInstance().undo();
		assertTrue(room.getObjects().isEmpty());
		UndoManager.getInstance().redo();
		Wall wall = (Wall)walls.elementAt(0);
		// Following neighbour 1 four times must lead back to the first wall, so redo restored the
		// closed ring and not just the objects.
		for (int i = 0; i < 4; i++)
			wall = wall.getNeighbour(1);
		assertSame(walls.elementAt(0), wall);
		assertTrue(room.getObjects().contains(region));
	}

	@Test
	public void deletedWallComesBackWithFloorOnUndo()
	{
		drawRoom();
		// The wall at index 1 has both neighbours; index 0 of getNeighbour is the previous wall
		// and index 1 the next.
		Wall wall = (Wall)find(Wall.class).elementAt(1);
		Wall previous = wall.getNeighbour(0), next = wall.getNeighbour(1);
		room.select(wall);

		// Setting the delete command acts at once on the selection, without any click.
		room.setCommand(new DeleteSelectedCmd());
		assertFalse(room.getObjects().contains(wall));
		// the ring is open: its floor and the wall's dimensioning line went with it
		assertTrue(find(Floor.class).isEmpty());
		// The closed room has four lines, one per wall, as the count after undo shows; deleting
		// one wall leaves three.
		assertEquals(3, find(DimensioningLine.class).size());
		assertNull(previous.getNeighbour(1));
		assertNull(next.getNeighbour(0));

		// One undo restores the wall, both neighbour links, its dimensioning line and a floor with
		// one region.
		UndoManager.getInstance().undo();
		assertTrue(room.getObjects().contains(wall));
		assertSame(wall, previous.getNeighbour(1));
		assertSame(wall, next.getNeighbour(0));
		assertEquals(4, find(DimensioningLine.class).size());
		Floor floor = (Floor)find(Floor.class).elementAt(0);
		assertSame(floor, wall.floor);
		assertEquals(1, floor.getFloorRegions().size());
		assertTrue(room.getObjects().contains(floor.getFloorRegions().elementAt(0)));
	}

	@Test
	public void roomWrittenThroughConverterReadsBack()
	{
		drawRoom();
		XStream out = XMLUtilities.createXStream();
		// The writing converter is given no viewer, while the reading one below gets the viewer to
		// fill, and fromXML must return exactly that viewer.
		new EroomViewerConverter(null).setupXStream(out);
		String xml = out.toXML(room);

		EroomViewer loaded = new EroomViewer(null);
		XStream in = XMLUtilities.createXStream();
		new EroomViewerConverter(loaded).setupXStream(in);
		assertSame(loaded, in.fromXML(xml));

		// The original walls are collected before the field is switched, since find always reads
		// the current room field.
		Vector walls = find(Wall.class);
		room = loaded;
		Vector loadedWalls = find(Wall.class);
		assertEquals(walls.size(), loadedWalls.size());
		for (int i = 0; i < walls.size(); i++) {
			Wall wall = (Wall)walls.elementAt(i), copy = (Wall)loadedWalls.elementAt(i);
			assertEquals(wall.getPoint(0), copy.getPoint(0));
			assertEquals(wall.getPoint(1), copy.getPoint(1));
			// Each loaded wall's end point is the same object as the next wall's start point, not
			// an equal copy.
			assertSame(copy.getPoint(1), copy.getNeighbour(1).getPoint(0));
		}
		assertEquals(1, find(Floor.class).size());
		// Writing the loaded viewer with the same stream gives identical text, so nothing was lost
		// or reordered.
		assertEquals(out.toXML(room), xml);
	}

	/**
	 * Dragged onto the floor's corner, the inner region's corner takes the default region's hole
	 * along; that hole stays when the next region is added.
	 */
	@Test
	public void regionCornerOnFloorCornerKeepsHoleOfDefaultRegion()
	{
		drawRoom();
		Floor floor = (Floor)find(Floor.class).elementAt(0);
		FloorRegion whole = (FloorRegion)floor.getFloorRegions().elementAt(0);
		FloorRegion inner = addRegion(1, 1, 2, 2);
		// The target (0.02, 0.03) lies a few centimetres from the floor corner at (0, 0), where
		// the docstring says the inner corner is pulled.
		inner.movePointSnap(inner.getPoints().indexOf(new Vector2d(1, 1)), 0.02, 0.03);
		FloorRegion next = addRegion(2.5, 0.5, 3.5, 1.5);

		// The three regions are the whole floor's region, the inner region and the next one.
		assertEquals(3, floor.getFloorRegions().size());
		assertTrue(contains(inner, 1.5, 1.5));
		assertFalse(contains(whole, 1.5, 1.5));
		assertTrue(contains(next, 3, 1));
		assertFalse(contains(whole, 3, 1));
		// (3, 2.5) lies outside both added regions, so it must still belong to the whole region.
		assertTrue(contains(whole, 3, 2.5));
	}

	/**
	 * A free wall drawn across a room cuts its region in one undo step with the wall; a room drawn
	 * round a free wall gets its region cut as it is made.
	 */
	@Test
	public void wallsCutTheRegionsOfFloorsTheyStandIn() throws Exception
	{
		drawRoom();
		Floor floor = (Floor)find(Floor.class).elementAt(0);
		// The wall runs from y = -1 to y = 4, crossing the 3 m deep room from edge to edge at x =
		// 2 and splitting its region in two.
		draw(new AddWallCmd(), new double[][] {{2, -1}, {2, 4}});
		assertEquals(2, floor.getFloorRegions().size());
		// (2.1, 1.5) lies 10 cm beside the wall axis, under the wall, so neither piece may contain
		// it.
		for (int i = 0; i < 2; i++)
			assertFalse(contains((FloorRegion)floor.getFloorRegions().elementAt(i), 2.1, 1.5));

		// One undo takes away the wall and the cut together.
		UndoManager.getInstance().undo();
		assertEquals(1, floor.getFloorRegions().size());
		assertTrue(contains((FloorRegion)floor.getFloorRegions().elementAt(0), 2.1, 1.5));
		UndoManager.getInstance().redo();
		assertEquals(2, floor.getFloorRegions().size());

		// On a fresh viewer the wall exists first, and the room drawn around it gets its region
		// split when it closes.
		room = new EroomViewer(null);
		draw(new AddWallCmd(), new double[][] {{2, -1}, {2, 4}});
		drawRoom();
		assertEquals(2, ((Floor)find(Floor.class).elementAt(0)).getFloorRegions().size());
	}
}
