package com.belretra.eroom.representation;

import com.belretra.eroom.RoomObject;
import com.belretra.x3d.Node;
import com.belretra.x3d.Placement;
import com.belretra.x3d.X3DBrowser;

/**
 * The 3D view of a room object: a placement in the scene of a 3D browser. The placement hangs
 * under the placement of the representation this one is used in, or else under the scene root
 * (the node named "X3DRoot").
 */
public abstract class Representation3D {

	protected RoomObject roomObject;

	/**
	 * The browser whose scene shows the object; null while it is used in none.
	 */
	protected X3DBrowser scene;

	/**
	 * Holds the nodes of the object, created by the first update.
	 */
	protected Placement placement;

	private Representation3D user;

	/**
	 * The placement that holds ours, null while not attached.
	 */
	private Placement holder;

	public Representation3D(RoomObject roomObject) {
		this.roomObject = roomObject;
	}

	public abstract void update();

	/**
	 * Updates the nodes while the representation is used in a browser.
	 */
	public final void refresh() {
		if (scene != null) {
			update();
		}
	}

	/**
	 * Hangs the new placement into the scene.
	 */
	protected void initNodes() {
		Placement target;
		if (user != null) {
			target = user.placement;
		} else {
			Node root = scene.getNodeByName("X3DRoot");
			target = (root instanceof Placement) ? (Placement)root : null;
		}
		if (target != null && placement != null) {
			target.addChild(placement);
			holder = target;
		}
	}

	/**
	 * Shows the object in the browser, inside the given representation (null: the scene root).
	 * The nodes are made anew by the next update.
	 */
	public void registerUse(X3DBrowser browser, Representation3D representation) {
		detach();
		scene = browser;
		user = representation;
	}

	/**
	 * Takes the object out of the browser it is shown in.
	 */
	public void unregisterUse() {
		detach();
	}

	private void detach() {
		if (holder != null) {
			holder.removeChild(placement);
			holder = null;
		}
		placement = null;
		scene = null;
		user = null;
	}
}
