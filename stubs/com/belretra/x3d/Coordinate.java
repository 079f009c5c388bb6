/*
 * Stand-in for com.belretra.x3d.Coordinate of the VRML/X3D browser (a renderer, not in the sources).
 * A list of 3D points.
 */
package com.belretra.x3d;

public class Coordinate extends Node {

    private float[] points;

    public Coordinate() {
    }

    /** @return the points as x, y, z triples */
    public float[] getPoints() {
        return points;
    }

    /** @param points x, y, z triples */
    public void setPoints(float[] points) {
        this.points = points;
    }
}
