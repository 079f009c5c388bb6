/*
 * Stand-in for net.java.games.jogl.GL of JOGL 1.x (old Java OpenGL binding, not served).
 * Only the constants and calls the program uses. The implementation behind it keeps the matrix
 * and viewport state and draws nothing.
 */
package net.java.games.jogl;

/**
 * The constants carry the standard OpenGL enum values, as in JOGL, but this stub declares only a
 * small subset of the real interface's methods, so code calling any other GL method will not
 * compile against it.
 */
public interface GL {

    int GL_DEPTH_BUFFER_BIT = 0x00000100;
    int GL_COLOR_BUFFER_BIT = 0x00004000;
    int GL_ONE = 1;
    int GL_QUADS = 0x0007;
    int GL_FRONT = 0x0404;
    int GL_POLYGON_SMOOTH = 0x0B41;
    int GL_DEPTH_TEST = 0x0B71;
    int GL_MODELVIEW_MATRIX = 0x0BA6;
    int GL_PROJECTION_MATRIX = 0x0BA7;
    int GL_VIEWPORT = 0x0BA2;
    int GL_BLEND = 0x0BE2;
    int GL_MAX_TEXTURE_SIZE = 0x0D33;
    int GL_TEXTURE_2D = 0x0DE1;
    int GL_UNSIGNED_BYTE = 0x1401;
    int GL_MODELVIEW = 0x1700;
    int GL_PROJECTION = 0x1701;
    int GL_RGB = 0x1907;
    int GL_RGBA = 0x1908;
    int GL_FLAT = 0x1D00;
    int GL_VENDOR = 0x1F00;
    int GL_RENDERER = 0x1F01;
    int GL_VERSION = 0x1F02;
    int GL_LINEAR = 0x2601;
    int GL_LINEAR_MIPMAP_LINEAR = 0x2703;
    int GL_TEXTURE_MAG_FILTER = 0x2800;
    int GL_TEXTURE_MIN_FILTER = 0x2801;
    int GL_TEXTURE_WRAP_S = 0x2802;
    int GL_TEXTURE_WRAP_T = 0x2803;
    int GL_SRC_ALPHA_SATURATE = 0x0308;
    int GL_CLAMP_TO_EDGE = 0x812F;
    int GL_GENERATE_MIPMAP = 0x8191;

    void glBegin(int mode);

    void glEnd();

    void glBindTexture(int target, int texture);

    void glBlendFunc(int sfactor, int dfactor);

    void glClear(int mask);

    void glClearColor(float red, float green, float blue, float alpha);

    void glColor3f(float red, float green, float blue);

    void glGenTextures(int n, int[] textures);

    void glDeleteTextures(int n, int[] textures);

    void glEnable(int cap);

    void glDisable(int cap);

    void glFinish();

    void glFlush();

    void glFrustum(double left, double right, double bottom, double top, double zNear, double zFar);

    void glGetDoublev(int pname, double[] params);

    void glGetIntegerv(int pname, int[] params);

    String glGetString(int name);

    void glGetTexImage(int target, int level, int format, int type, int[] pixels);

    void glLoadIdentity();

    void glLoadMatrixf(float[] m);

    void glMultMatrixf(float[] m);

    void glMatrixMode(int mode);

    void glPushMatrix();

    void glPopMatrix();

    void glReadBuffer(int mode);

    void glReadPixels(int x, int y, int width, int height, int format, int type, byte[] pixels);

    void glShadeModel(int mode);

    void glTexCoord2f(float s, float t);

    void glTexCoord2d(double s, double t);

    void glTexImage2D(int target, int level, int internalformat, int width, int height, int border,
            int format, int type, byte[] pixels);

    void glTexParameterf(int target, int pname, float param);

    void glVertex3f(float x, float y, float z);

    void glVertex3d(double x, double y, double z);

    void glViewport(int x, int y, int width, int height);
}
