/*
 * Stand-in for net.java.games.jogl.GLU of JOGL 1.x (GL utility library, not served). Only the
 * constants and calls the program uses: tessellation (which draws nothing here) and the
 * project/unproject arithmetic.
 */
package net.java.games.jogl;

public interface GLU {

    int GLU_TESS_BEGIN = 100100;
    int GLU_TESS_VERTEX = 100101;
    int GLU_TESS_END = 100102;
    int GLU_TESS_ERROR = 100103;
    int GLU_TESS_WINDING_RULE = 100140;
    int GLU_TESS_WINDING_ODD = 100130;

    GLUtesselator gluNewTess();

    void gluDeleteTess(GLUtesselator tess);

    void gluTessCallback(GLUtesselator tess, int which, GLUtesselatorCallback callback);

    void gluTessProperty(GLUtesselator tess, int which, double value);

    void gluTessBeginPolygon(GLUtesselator tess, Object data);

    void gluTessBeginContour(GLUtesselator tess);

    void gluTessVertex(GLUtesselator tess, double[] coords, Object data);

    void gluTessEndContour(GLUtesselator tess);

    void gluTessEndPolygon(GLUtesselator tess);

    String gluErrorString(int errorCode);

    /**
     * Maps object coordinates to window coordinates; false when the point cannot be projected.
     */
    boolean gluProject(double objX, double objY, double objZ, double[] model, double[] proj,
            int[] viewport, double[] win);

    /**
     * Maps window coordinates back to object coordinates; false when the matrices are singular.
     */
    boolean gluUnProject(double winX, double winY, double winZ, double[] model, double[] proj,
            int[] viewport, double[] objX, double[] objY, double[] objZ);
}
