/*
 * Part of the JOGL 1.x stand-in: a GLU whose tessellator draws nothing, with the usual
 * gluProject/gluUnProject arithmetic (window = viewport mapping of projection * modelview).
 */
package net.java.games.jogl;

/**
 * The tessellator never calls the registered callbacks in this stub, whereas GLU delivers begin,
 * vertex and end for the produced triangles during gluTessEndPolygon.
 */
final class NullGLU implements GLU {

    public GLUtesselator gluNewTess() {
        return new GLUtesselator();
    }

    public void gluDeleteTess(GLUtesselator tess) {
    }

    public void gluTessCallback(GLUtesselator tess, int which, GLUtesselatorCallback callback) {
    }

    public void gluTessProperty(GLUtesselator tess, int which, double value) {
    }

    public void gluTessBeginPolygon(GLUtesselator tess, Object data) {
    }

    public void gluTessBeginContour(GLUtesselator tess) {
    }

    public void gluTessVertex(GLUtesselator tess, double[] coords, Object data) {
    }

    public void gluTessEndContour(GLUtesselator tess) {
    }

    public void gluTessEndPolygon(GLUtesselator tess) {
    }

    public String gluErrorString(int errorCode) {
        // This stub gives a fixed text with the number, where GLU returns a description of the
        // error.
        return "GLU error " + errorCode;
    }

    /** Column-major matrix times column vector. */
    private static double[] transform(double[] m, double[] v) {
        double[] r = new double[4];
        for (int row = 0; row < 4; row++) {
            r[row] = m[row] * v[0] + m[4 + row] * v[1] + m[8 + row] * v[2] + m[12 + row] * v[3];
        }
        return r;
    }

    public boolean gluProject(double objX, double objY, double objZ, double[] model, double[] proj,
            int[] viewport, double[] win) {
        double[] v = transform(proj, transform(model, new double[] {objX, objY, objZ, 1}));
        if (v[3] == 0) {
            return false;
        }
        win[0] = viewport[0] + viewport[2] * (v[0] / v[3] + 1) / 2;
        win[1] = viewport[1] + viewport[3] * (v[1] / v[3] + 1) / 2;
        win[2] = (v[2] / v[3] + 1) / 2;
        return true;
    }

    public boolean gluUnProject(double winX, double winY, double winZ, double[] model, double[] proj,
            int[] viewport, double[] objX, double[] objY, double[] objZ) {
        double[] inverse = invert(NullGL.multiply(proj, model));
        if (inverse == null || viewport[2] == 0 || viewport[3] == 0) {
            return false;
        }
        double[] v = transform(inverse, new double[] {
            (winX - viewport[0]) * 2 / viewport[2] - 1,
            (winY - viewport[1]) * 2 / viewport[3] - 1,
            2 * winZ - 1,
            1});
        if (v[3] == 0) {
            return false;
        }
        objX[0] = v[0] / v[3];
        objY[0] = v[1] / v[3];
        objZ[0] = v[2] / v[3];
        return true;
    }

    /** Inverse of a 4x4 matrix by Gauss-Jordan elimination; null when it is singular. */
    private static double[] invert(double[] m) {
        double[][] a = new double[4][8];
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                a[row][col] = m[col * 4 + row];
            }
            a[row][4 + row] = 1;
        }
        for (int col = 0; col < 4; col++) {
            int pivot = col;
            for (int row = col + 1; row < 4; row++) {
                if (Math.abs(a[row][col]) > Math.abs(a[pivot][col])) {
                    pivot = row;
                }
            }
            if (a[pivot][col] == 0) {
                return null;
            }
            double[] swap = a[col];
            a[col] = a[pivot];
            a[pivot] = swap;
            double p = a[col][col];
            for (int k = 0; k < 8; k++) {
                a[col][k] /= p;
            }
            for (int row = 0; row < 4; row++) {
                if (row != col && a[row][col] != 0) {
                    double f = a[row][col];
                    for (int k = 0; k < 8; k++) {
                        a[row][k] -= f * a[col][k];
                    }
                }
            }
        }
        double[] r = new double[16];
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                r[col * 4 + row] = a[row][4 + col];
            }
        }
        return r;
    }
}
