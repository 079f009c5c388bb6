package com.belretra.parkettstudio;

import com.belretra.eroom.EroomViewer;
import com.belretra.eroom.command.AddWallCmd;
import com.belretra.eroom.command.DeleteAllCmd;

import esign.Vector2d;

import java.awt.Container;
import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;

/**
 * Builds a room in the plan from the corners of its walls: a ring of walls (with dimensioning
 * lines if the wall commands make them) and its floor with the default region, recorded as one
 * step of the undo history. The room is built on the event dispatch thread; run() returns when
 * it is built.
 */
final class RoomGenerator extends Thread {

	private final ParkettstudioClient client;
	private final double[][] polygon;
	private final boolean generateRooms;

	/**
	 * @param polygon the corners, row 0 the x, row 1 the y (metres)
	 * @param generateRooms true if the room replaces the rooms in the plan (in the same undo
	 *            history), false if it is added to them
	 */
	RoomGenerator(final ParkettstudioClient client, final double[][] polygon,
			final boolean generateRooms) {
		super("RoomGenerator");
		this.client = client;
		this.polygon = polygon;
		this.generateRooms = generateRooms;
	}

	@Override
	public final void run() {
		if (EventQueue.isDispatchThread()) {
			build();
			return;
		}
		try {
			EventQueue.invokeAndWait(this);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			ParkettstudioClient.log.log(Level.SEVERE, "Cannot build the room", e.getCause());
		}
	}

	/**
	 * @return false if the polygon has less than three corners or there is no plan
	 */
	final boolean build() {
		final EroomViewer viewer = client.viewer;
		final Vector2d[] corners = toCorners(polygon);
		if (viewer == null || corners.length < 3) {
			ParkettstudioClient.log.warning("No room built from " + corners.length + " corners");
			return false;
		}
		if (generateRooms && !viewer.getObjects().isEmpty()) {
			final DeleteAllCmd delete = new DeleteAllCmd();
			delete.setRoom(viewer);
			delete.start();
		}
		final RingCommand ring = new RingCommand();
		ring.setRoom(viewer);
		ring.start();
		ring.addRing(corners);
		ring.done();
		final Container c = client.getViewerContainer();
		if (c != null)
			viewer.fitToWindow(c.getWidth(), c.getHeight());
		viewer.repaint();
		return true;
	}

	/**
	 * @return the corners, without a last corner that repeats the first
	 */
	static Vector2d[] toCorners(final double[][] polygon) {
		int n = polygon != null && polygon.length == 2 ? Math.min(polygon[0].length, polygon[1].length) : 0;
		if (n > 1 && polygon[0][n - 1] == polygon[0][0] && polygon[1][n - 1] == polygon[1][0])
			n--;
		final Vector2d[] corners = new Vector2d[n];
		for (int i = 0; i < n; i++)
			corners[i] = new Vector2d(polygon[0][i], polygon[1][i]);
		return corners;
	}

	/**
	 * The wall command fed with the corners instead of clicks: each wall starts where the last
	 * ended, the last one closes the ring and so makes the floor.
	 */
	private static final class RingCommand extends AddWallCmd {

		RingCommand() {
			super("Room Generator", null);
		}

		/**
		 * Records the walls and the floor as one step.
		 */
		final void done() {
			end();
		}
	}
}
