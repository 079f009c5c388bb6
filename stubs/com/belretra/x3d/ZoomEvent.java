/*
 * Stand-in for com.belretra.x3d.ZoomEvent of the VRML/X3D browser (a renderer, not in the sources).
 * The zoom of the 3D view changed; getZoom is the zoom slider value.
 */
package com.belretra.x3d;

import java.util.EventObject;

public class ZoomEvent extends EventObject {

    private final double zoom;

    public ZoomEvent(Object source, double zoom) {
        super(source);
        this.zoom = zoom;
    }

    public double getZoom() {
        return zoom;
    }
}
