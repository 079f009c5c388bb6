/*
 * Stand-in for com.belretra.x3d.IndexedFaceSet of the VRML/X3D browser (a renderer, not in the sources).
 * Polygons given as indices into a list of points.
 */
package com.belretra.x3d;

public class IndexedFaceSet extends Node {

    private Coordinate coordinate;
    private int[] coordIndex;

    public IndexedFaceSet() {
    }

    public Coordinate getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(Coordinate coordinate) {
        this.coordinate = coordinate;
    }

    /** @return the point indices of the faces */
    public int[] getCoordIndex() {
        return coordIndex;
    }

    public void setCoordIndex(int[] coordIndex) {
        this.coordIndex = coordIndex;
    }
}
