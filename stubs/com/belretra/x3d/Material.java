/*
 * Stand-in for com.belretra.x3d.Material of the VRML/X3D browser (a renderer, not in the sources).
 * The colour of a surface.
 */
package com.belretra.x3d;

import java.awt.Color;

public class Material extends Node {

    private Color color = Color.white;

    public Material() {
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }
}
