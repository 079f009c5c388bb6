/*
 * Stand-in for net.java.games.jogl.GLCapabilities of JOGL 1.x: the requested frame buffer
 * properties.
 */
package net.java.games.jogl;

public class GLCapabilities {

    private boolean doubleBuffered = true;

    public void setDoubleBuffered(boolean onOrOff) {
        doubleBuffered = onOrOff;
    }
}
