/*
 * Forwards each primitive the GLU tessellator emits to the held GL: begin and end become glBegin
 * and glEnd, and each vertex gets its u, v texture coordinate, then its x, y, z position. Errors
 * are only logged.
 */
package esign;

import java.util.logging.Logger;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;
import net.java.games.jogl.GLUtesselatorCallback;

/**
 * Draws what the GLU tessellator makes. The vertex data are double[5]: x, y, z, u, v.
 */
final class TessellationCallback implements GLUtesselatorCallback {

    private static final Logger log = Logger.getLogger("esign.TessellationCallback");

    private GL gl;
    private GLU glu;

    TessellationCallback(GL gl, GLU glu) {

        this.gl = gl;
        this.glu = glu;
    }

    public final void begin(int type) {

        gl.glBegin(type);
    }

    public final void vertex(Object vertexData) {

        double[] v = (double[])vertexData;
        // Texture coordinate first, because GL attaches the current one to the next vertex.
        gl.glTexCoord2d(v[3], v[4]);
        gl.glVertex3d(v[0], v[1], v[2]);
    }

    public final void end() {

        gl.glEnd();
    }

    public final void error(int errnum) {

        log.warning("Tessellation error: " + glu.gluErrorString(errnum));
    }
}
