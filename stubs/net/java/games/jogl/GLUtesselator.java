/*
 * Stand-in for net.java.games.jogl.GLUtesselator of JOGL 1.x: the handle of a GLU tessellator.
 * The stand-in GLU produces no triangles, so the handle holds nothing.
 */
package net.java.games.jogl;

public final class GLUtesselator {

    GLUtesselator() {
    }
}
