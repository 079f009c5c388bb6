/*
 * Stand-in for com.belretra.x3d.Shape of the VRML/X3D browser (a renderer, not in the sources).
 * A geometry drawn with an appearance.
 */
package com.belretra.x3d;

public class Shape extends SceneChild {

    private IndexedFaceSet geometry;
    private Appearance appearance;

    public Shape() {
    }

    public IndexedFaceSet getGeometry() {
        return geometry;
    }

    public void setGeometry(IndexedFaceSet geometry) {
        this.geometry = geometry;
    }

    public Appearance getAppearance() {
        return appearance;
    }

    public void setAppearance(Appearance appearance) {
        this.appearance = appearance;
    }
}
