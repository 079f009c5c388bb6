/*
 * Part of the JOGL 1.x stand-in: a GL that draws nothing. It keeps the state that can be read
 * back (projection and modelview matrix stacks, viewport, texture names), so glGetDoublev and
 * glGetIntegerv answer as a real context would.
 */
package net.java.games.jogl;

import java.util.LinkedList;

/**
 * Unlike a real context, this one records no errors: popping an empty stack, pushing without
 * limit, and glFrustum with equal planes or a non-positive zNear all pass silently, and the last
 * leaves infinite or NaN entries where GL would raise GL_INVALID_VALUE.
 */
final class NullGL implements GL {

    /** A texture limit a software renderer typically reports. */
    private static final int MAX_TEXTURE_SIZE = 2048;

    private double[] modelView = identity();
    private double[] projection = identity();
    private final LinkedList modelViewStack = new LinkedList();
    private final LinkedList projectionStack = new LinkedList();
    private int matrixMode = GL_MODELVIEW;
    private final int[] viewport = new int[4];
    private int nextTexture = 1;

    private static double[] identity() {
        double[] m = new double[16];
        m[0] = m[5] = m[10] = m[15] = 1;
        return m;
    }

    /** Column-major product a * b, as GL multiplies matrices. */
    static double[] multiply(double[] a, double[] b) {
        double[] r = new double[16];
        for (int col = 0; col < 4; col++) {
            for (int row = 0; row < 4; row++) {
                double sum = 0;
                for (int k = 0; k < 4; k++) {
                    sum += a[k * 4 + row] * b[col * 4 + k];
                }
                r[col * 4 + row] = sum;
            }
        }
        return r;
    }

    /** Matrix of the current mode; texture matrices are not kept. */
    private double[] current() {
        return matrixMode == GL_PROJECTION ? projection : modelView;
    }

    private void setCurrent(double[] m) {
        if (matrixMode == GL_PROJECTION) {
            projection = m;
        } else if (matrixMode == GL_MODELVIEW) {
            modelView = m;
        }
    }

    private static double[] toDouble(float[] m) {
        double[] d = new double[16];
        for (int i = 0; i < 16; i++) {
            d[i] = m[i];
        }
        return d;
    }

    public void glMatrixMode(int mode) {
        matrixMode = mode;
    }

    public void glLoadIdentity() {
        setCurrent(identity());
    }

    public void glLoadMatrixf(float[] m) {
        setCurrent(toDouble(m));
    }

    public void glMultMatrixf(float[] m) {
        setCurrent(multiply(current(), toDouble(m)));
    }

    public void glFrustum(double left, double right, double bottom, double top, double zNear, double zFar) {
        double[] f = new double[16];
        f[0] = 2 * zNear / (right - left);
        f[5] = 2 * zNear / (top - bottom);
        f[8] = (right + left) / (right - left);
        f[9] = (top + bottom) / (top - bottom);
        f[10] = -(zFar + zNear) / (zFar - zNear);
        f[11] = -1;
        f[14] = -2 * zFar * zNear / (zFar - zNear);
        setCurrent(multiply(current(), f));
    }

    public void glPushMatrix() {
        if (matrixMode == GL_PROJECTION) {
            projectionStack.addFirst(projection.clone());
        } else if (matrixMode == GL_MODELVIEW) {
            modelViewStack.addFirst(modelView.clone());
        }
    }

    public void glPopMatrix() {
        if (matrixMode == GL_PROJECTION && !projectionStack.isEmpty()) {
            projection = (double[])projectionStack.removeFirst();
        } else if (matrixMode == GL_MODELVIEW && !modelViewStack.isEmpty()) {
            modelView = (double[])modelViewStack.removeFirst();
        }
    }

    public void glViewport(int x, int y, int width, int height) {
        viewport[0] = x;
        viewport[1] = y;
        viewport[2] = width;
        viewport[3] = height;
    }

    public void glGetDoublev(int pname, double[] params) {
        if (pname == GL_MODELVIEW_MATRIX) {
            System.arraycopy(modelView, 0, params, 0, 16);
        } else if (pname == GL_PROJECTION_MATRIX) {
            System.arraycopy(projection, 0, params, 0, 16);
        }
    }

    public void glGetIntegerv(int pname, int[] params) {
        if (pname == GL_VIEWPORT) {
            System.arraycopy(viewport, 0, params, 0, 4);
        } else if (pname == GL_MAX_TEXTURE_SIZE) {
            // A fixed value in this stub, unlike a real context, which reports its driver's own
            // limit.
            params[0] = MAX_TEXTURE_SIZE;
        }
    }

    public String glGetString(int name) {
        switch (name) {
            case GL_VENDOR:
                return "none (stand-in)";
            case GL_RENDERER:
                return "none (stand-in, draws nothing)";
            case GL_VERSION:
                return "1.1";
            default:
                return null;
        }
    }

    public void glGenTextures(int n, int[] textures) {
        for (int i = 0; i < n; i++) {
            // Names only grow and are never reused, because glDeleteTextures frees nothing here,
            // while a real context may hand out deleted names again.
            textures[i] = nextTexture++;
        }
    }

    // Drawing calls: nothing is drawn.

    public void glBegin(int mode) {
    }

    public void glEnd() {
    }

    public void glBindTexture(int target, int texture) {
    }

    public void glBlendFunc(int sfactor, int dfactor) {
    }

    public void glClear(int mask) {
    }

    public void glClearColor(float red, float green, float blue, float alpha) {
    }

    public void glColor3f(float red, float green, float blue) {
    }

    public void glDeleteTextures(int n, int[] textures) {
    }

    public void glEnable(int cap) {
    }

    public void glDisable(int cap) {
    }

    public void glFinish() {
    }

    public void glFlush() {
    }

    public void glGetTexImage(int target, int level, int format, int type, int[] pixels) {
    }

    public void glReadBuffer(int mode) {
    }

    /**
     * The pixels array is left as it is in this stub, where a real context fills it from the frame
     * buffer.
     */
    public void glReadPixels(int x, int y, int width, int height, int format, int type, byte[] pixels) {
    }

    public void glShadeModel(int mode) {
    }

    public void glTexCoord2f(float s, float t) {
    }

    public void glTexCoord2d(double s, double t) {
    }

    public void glTexImage2D(int target, int level, int internalformat, int width, int height,
            int border, int format, int type, byte[] pixels) {
    }

    public void glTexParameterf(int target, int pname, float param) {
    }

    public void glVertex3f(float x, float y, float z) {
    }

    public void glVertex3d(double x, double y, double z) {
    }
}
