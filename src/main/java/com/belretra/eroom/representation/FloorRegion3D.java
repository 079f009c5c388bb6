/*
 * Shows a floor region's bar surface in the 3D scene. While a browser uses this representation,
 * the region's bar set holds that browser. update creates the placement once and replaces its
 * children with the surface only when bodenChanged3D is set, then clears that flag; a null surface
 * empties the placement.
 */
package com.belretra.eroom.representation;

import com.belretra.eroom.FloorRegion;
import com.belretra.x3d.SceneChild;
import com.belretra.x3d.Surface;
import com.belretra.x3d.X3DBrowser;

public class FloorRegion3D extends Representation3D {

	private FloorRegion floorRegion;

	public FloorRegion3D(FloorRegion floorRegion) {
		super(floorRegion);

		this.floorRegion = floorRegion;
	}

	@Override
	public void registerUse(X3DBrowser browser, Representation3D representation) {
		// The bar set receives the browser before the base class registers the use, and loses it
		// before unregistering.
		floorRegion.getBoden().setBrowser(browser);
		super.registerUse(browser, representation);
	}

	@Override
	public void unregisterUse() {
		floorRegion.getBoden().setBrowser(null);
		super.unregisterUse();
	}

	@Override
	public void update() {
		if (placement == null) {
			placement = scene.createPlacement();
			initNodes();
		}

		Surface topSurface = floorRegion.getBoden().getSurface();
		// Without the flag the placement keeps its current child, even if getSurface would return
		// a different object.
		if (floorRegion.bodenChanged3D) {
			if (topSurface != null) {
				placement.setChildren(new SceneChild[] {topSurface});
			} else {
				placement.removeAllChildren();
			}
			floorRegion.bodenChanged3D = false;
		}
	}

}
