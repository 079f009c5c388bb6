/*
 * Stand-in for net.java.games.jogl.GLUtesselatorCallback of JOGL 1.x: receives the primitives a
 * GLU tessellator makes. Only the callbacks the program registers.
 */
package net.java.games.jogl;

public interface GLUtesselatorCallback {

    void begin(int type);

    void vertex(Object vertexData);

    void end();

    void error(int errnum);
}
