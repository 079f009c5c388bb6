/*
 * Stand-in for com.belretra.x3d.SceneChild of the VRML/X3D browser (a renderer, not in the sources).
 * A node that can be a child of a Placement.
 */
package com.belretra.x3d;

public abstract class SceneChild extends Node {

    protected SceneChild() {
    }
}
