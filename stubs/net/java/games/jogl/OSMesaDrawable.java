/*
 * Stand-in for net.java.games.jogl.OSMesaDrawable, the OSMesa (software Mesa) drawable that
 * renders into a BufferedImage (a patched JOGL 1.x class, not served). This one calls its
 * listeners like a drawable does but draws nothing: the image keeps what it holds. Its GL keeps
 * the matrix and viewport state, so projections computed from it still work.
 */
package net.java.games.jogl;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class OSMesaDrawable implements GLDrawable {

    private final List listeners = new ArrayList();
    private NullGL gl = new NullGL();
    private final GLU glu = new NullGLU();
    private BufferedImage image;
    private boolean initialized;

    public OSMesaDrawable() {
    }

    /**
     * Sets the image to render into. The first image also sets the viewport, as making a context
     * current does.
     */
    public void setImage(BufferedImage image) {
        if (this.image == null) {
            gl.glViewport(0, 0, image.getWidth(), image.getHeight());
        }
        this.image = image;
    }

    public void addGLEventListener(GLEventListener listener) {
        listeners.add(listener);
    }

    public void removeGLEventListener(GLEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Calls init (and reshape) on the listeners the first time, then display.
     */
    public void display() {
        GLEventListener[] all = (GLEventListener[])listeners.toArray(new GLEventListener[listeners.size()]);
        if (!initialized) {
            initialized = true;
            for (int i = 0; i < all.length; i++) {
                all[i].init(this);
            }
            if (image != null) {
                for (int i = 0; i < all.length; i++) {
                    all[i].reshape(this, 0, 0, image.getWidth(), image.getHeight());
                }
            }
        }
        for (int i = 0; i < all.length; i++) {
            all[i].display(this);
        }
    }

    public GL getGL() {
        return gl;
    }

    public GLU getGLU() {
        return glu;
    }

    /**
     * @throws UnsupportedOperationException always: OSMesa renders into its image only
     */
    public GLDrawable createOffscreenDrawable(GLCapabilities capabilities, int initialWidth,
            int initialHeight) {
        throw new UnsupportedOperationException("OSMesa renders into its image only");
    }

    /**
     * Releases the context: the next display initializes the listeners again.
     */
    public void dispose() {
        gl = new NullGL();
        if (image != null) {
            gl.glViewport(0, 0, image.getWidth(), image.getHeight());
        }
        initialized = false;
    }
}
