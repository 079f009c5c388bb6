/*
 * Works on a room of 4 m by 3 m built by Rooms.add in a viewer that has an X3D browser, with
 * representations left on. The tests check the painted plan, zooming through the View menu of the
 * started client, and which laying parameters a region offers at each functional level. The global
 * RepaintManager and the functional-level property are swapped during a test and put back in
 * finally blocks.
 */
package com.belretra.eroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belretra.parkettstudio.BehindCheck;
import com.belretra.parquet.pattern.FloorInstallation;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.UndoManager;
import com.belretra.x3d.X3DBrowser;

import esign.PatternItem;
import esign.Rooms;
import esign.Vector2d;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.RepaintManager;

import org.junit.Test;

/**
 * The plan of a 4 m x 3 m room built in the program: its drawing, its zoom, the laying of its
 * region.
 */
public class PlanViewTest
{
	/**
	 * Unlike the other room tests here, the representations stay on, so the room has a drawing to
	 * paint.
	 */
	private EroomViewer room = new EroomViewer(new X3DBrowser());

	private FloorRegion buildRoom()
	{
		return Rooms.add(room, 0, 4, 3);
	}

	@Test
	public void floorIsDrawnBelowItsRegion()
	{
		buildRoom();
		// At a scale of 10 pixels per metre the room covers 40 by 30 pixels, and pixel (20, 15) is
		// its centre at (2, 1.5).
		BufferedImage image = new BufferedImage(50, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		room.getGraphicsManager().paint(g, room.getDocument(), AffineTransform.getScaleInstance(10, 10),
				0.0, true);
		g.dispose();
		// the fill of the region, not the lighter one of the floor
		assertEquals(new Color(170, 170, 170).getRGB(), image.getRGB(20, 15));
	}

	/** View > Zoom in and Zoom out of the started program scale the plan and redraw it. */
	@Test
	public void zoomOfTheViewMenuRedrawsThePlan() throws Throwable
	{
		final List dirty = new ArrayList();
		RepaintManager manager = RepaintManager.currentManager(null);
		// The replacement only records which components are marked dirty and schedules no repaint,
		// so the test can see what a menu click asked to redraw.
		RepaintManager.setCurrentManager(new RepaintManager() {
			public void addDirtyRegion(JComponent c, int x, int y, int w, int h)
			{
				dirty.add(c);
			}
		});
		try {
			// The checks run inside the callback that receives the started client.
			BehindCheck.onEventThread(client -> {
				client.setWorkspace("construction");
				JMenu view = null;
				// The loop has no break, so the last menu labelled View wins. If none matches,
				// view stays null and getItem throws.
				for (int i = 0; i < client.getFrame().getJMenuBar().getMenuCount(); i++)
					if ("View".equals(client.getFrame().getJMenuBar().getMenu(i).getText()))
						view = client.getFrame().getJMenuBar().getMenu(i);
				double scale = client.getViewer().getScale();
				// Cleared before each click, so each check covers that click alone.
				dirty.clear();
				view.getItem(1).doClick();
				assertTrue(client.getViewer().getScale() > scale);
				assertTrue(dirty.contains(client.getViewerContainer()));
				dirty.clear();
				view.getItem(2).doClick();
				// Zooming out returns to the scale from before zooming in, within 1e-9.
				assertEquals(scale, client.getViewer().getScale(), 1e-9);
				assertTrue(dirty.contains(client.getViewerContainer()));
			});
		} finally {
			RepaintManager.setCurrentManager(manager);
		}
	}

	/**
	 * The beginner gets the pattern only; with all parameters the reference segment and the start
	 * point are set (undoably) and the parquet is laid from them.
	 */
	@Test
	public void regionOffersLayingStartAsTheLevelAllows() throws Exception
	{
		// The level is a global setting, so it is saved here and restored in finally.
		String level = ApplicationConfig.getProperty("FloorRegion.functionalLevel");
		try {
			FloorRegion region = buildRoom();
			ApplicationConfig.setProperty("FloorRegion.functionalLevel", "BeginnerParameters");
			// The region is told about the change after each property update and rebuilds its
			// parameters.
			region.functionalLevelChanged();
			assertEquals(1, getParameters(region).size());
			ApplicationConfig.setProperty("FloorRegion.functionalLevel", "AllParameters");
			region.functionalLevelChanged();
			Vector parameters = getParameters(region);
			Parameter reference = (Parameter)parameters.elementAt(1);
			Parameter start = (Parameter)parameters.elementAt(2);
			// One choice per edge of the rectangular region.
			assertEquals(4, reference.getChoices(region).getSize());

			// The pattern is set before the history is emptied, so undo does not remove it.
			region.getBoden().pattern = tile();
			UndoManager.getInstance().discardAllEdits();
			reference.setValue(region, Integer.valueOf(1));
			assertEquals(1, region.getReferenceSegment());
			Vector2d a = region.getPoint(1), b = region.getPoint(2);
			// Segment 1 runs from point 1 to point 2, and the laying axis takes its direction,
			// with plan y appearing as 3D z.
			assertEquals(b.x - a.x, region.getBoden().axis.x, 1e-6);
			assertEquals(b.y - a.y, region.getBoden().axis.z, 1e-6);
			start.setValue(region, Boolean.TRUE);
			// (2.0, 1.5) is the centre of the 4 by 3 room.
			assertEquals(new Vector2d(2.0, 1.5), region.getStartPoint());
			assertNotNull(region.getBoden().getAllBars());

			// The undos run in reverse order, start point first and then the reference segment;
			// bars exist both before and after.
			UndoManager.getInstance().undo();
			assertNull(region.getStartPoint());
			UndoManager.getInstance().undo();
			assertEquals(-1, region.getReferenceSegment());
			assertNotNull(region.getBoden().getAllBars());
		} finally {
			ApplicationConfig.setProperty("FloorRegion.functionalLevel", level);
		}
	}

	private static Vector getParameters(FloorRegion region)
	{
		// The first parameter group holds the laying parameters checked above.
		return ((ParameterGroup)region.getParameterGroups().elementAt(0)).getParameters();
	}

	private static FloorInstallation tile()
	{
		return Rooms.installation(Rooms.definition("tile"), new PatternItem("tile", 10.0, 10.0));
	}
}
