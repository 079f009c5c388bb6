/*
 * Stand-in for com.belretra.x3d.Surface of the VRML/X3D browser (a renderer, not in the sources).
 * The parquet surface of a floor region: the placements of its laid bars.
 */
package com.belretra.x3d;

import java.util.ArrayList;
import java.util.List;

public class Surface extends SceneChild {

    private final List placements = new ArrayList();

    public Surface() {
    }

    public void addPlacement(Placement placement) {
        placements.add(placement);
    }

    public Placement[] getPlacements() {
        return (Placement[])placements.toArray(new Placement[placements.size()]);
    }
}
