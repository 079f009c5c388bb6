/*
 * Stand-in for com.belretra.x3d.StyleNode of the VRML/X3D browser (a renderer, not in the sources).
 * The base of nodes that say how something looks (such as Appearance).
 */
package com.belretra.x3d;

public class StyleNode extends Node {

    public StyleNode() {
    }
}
