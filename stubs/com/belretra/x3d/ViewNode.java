/*
 * Stand-in for com.belretra.x3d.ViewNode of the VRML/X3D browser (a renderer, not in the sources).
 * A viewpoint: where the 3D camera stands and where it looks.
 */
package com.belretra.x3d;

import esign.Orientation;
import esign.Vector3;

public class ViewNode extends SceneChild {

    private Vector3 position = new Vector3(0, 0, 0);
    private Orientation orientation;

    public ViewNode() {
    }

    public Vector3 getPosition() {
        return position;
    }

    public void setPosition(Vector3 position) {
        this.position = position;
    }

    /** @return the orientation, or null for looking along -z */
    public Orientation getOrientation() {
        return orientation;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }
}
