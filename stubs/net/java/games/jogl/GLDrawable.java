/*
 * Stand-in for net.java.games.jogl.GLDrawable of JOGL 1.x: something GL renders into, which calls
 * its listeners back when display() is called.
 */
package net.java.games.jogl;

public interface GLDrawable {

    void addGLEventListener(GLEventListener listener);

    void removeGLEventListener(GLEventListener listener);

    void display();

    GL getGL();

    GLU getGLU();

    GLDrawable createOffscreenDrawable(GLCapabilities capabilities, int initialWidth,
            int initialHeight);
}
