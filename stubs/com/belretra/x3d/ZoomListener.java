/*
 * Stand-in for com.belretra.x3d.ZoomListener of the VRML/X3D browser (a renderer, not in the sources).
 * Told when the zoom of the 3D view changes.
 */
package com.belretra.x3d;

import java.util.EventListener;

public interface ZoomListener extends EventListener {

    void zoomChanged(ZoomEvent event);
}
