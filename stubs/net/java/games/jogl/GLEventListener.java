/*
 * Stand-in for net.java.games.jogl.GLEventListener of JOGL 1.x: the callbacks a drawable makes
 * while it renders.
 */
package net.java.games.jogl;

import java.util.EventListener;

public interface GLEventListener extends EventListener {

    void init(GLDrawable drawable);

    void display(GLDrawable drawable);

    void reshape(GLDrawable drawable, int x, int y, int width, int height);

    void displayChanged(GLDrawable drawable, boolean modeChanged, boolean deviceChanged);
}
