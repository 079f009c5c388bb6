/*
 * Stand-in for net.java.games.jogl.GLDrawableFactory of JOGL 1.x. There is no hardware OpenGL
 * behind this stand-in, so no on-screen canvas can be made; the program renders through
 * OSMesaDrawable only.
 */
package net.java.games.jogl;

public class GLDrawableFactory {

    private static final GLDrawableFactory factory = new GLDrawableFactory();

    public static GLDrawableFactory getFactory() {
        return factory;
    }

    /**
     * @throws UnsupportedOperationException always: no hardware OpenGL
     */
    public GLDrawable createGLCanvas(GLCapabilities capabilities) {
        throw new UnsupportedOperationException("no hardware OpenGL: use OSMesaDrawable");
    }
}
