/*
 * Stand-in for com.belretra.x3d.Node of the VRML/X3D browser (a renderer, not in the sources).
 * Base of the scene graph nodes; this plain one only holds the data put into it.
 */
package com.belretra.x3d;

public abstract class Node {

    protected Node() {
    }
}
