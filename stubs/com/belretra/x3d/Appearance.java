/*
 * Stand-in for com.belretra.x3d.Appearance of the VRML/X3D browser (a renderer, not in the sources).
 * How a shape looks: its material.
 */
package com.belretra.x3d;

public class Appearance extends StyleNode {

    private Material material;

    public Appearance() {
    }

    public Material getMaterial() {
        return material;
    }

    public void setMaterial(Material material) {
        this.material = material;
    }
}
