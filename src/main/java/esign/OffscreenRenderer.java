/*
 * Renders Parameter meshes into a BufferedImage with JOGL, drawing into an OSMesa drawable as the
 * shown constructors set it up. A caller sizes the target with resize and places the camera with
 * setCamera. Field of view, viewport and effects may also be set before calling render. render
 * parks the meshes in a field and displays the drawable. JOGL then calls back init, which captures
 * gl and glu, and display, which builds the frustum, draws each mesh's textured bars and an
 * optional flat outline, and deletes its textures. Unless auto-dispose is disabled, render then
 * disposes the drawable, so resize must run again before the next render. projectPoint and
 * screenToPlane map between world and window coordinates using the GL state that display leaves
 * behind.
 */
package esign;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.util.HashMap;
import java.util.Iterator;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLCapabilities;
import net.java.games.jogl.GLDrawable;
import net.java.games.jogl.GLDrawableFactory;
import net.java.games.jogl.GLEventListener;
import net.java.games.jogl.GLU;
import net.java.games.jogl.GLUtesselator;
import net.java.games.jogl.OSMesaDrawable;

public class OffscreenRenderer implements GLEventListener {

    /**
     * Creates an <code>OffscreenRenderer</code> which uses OSMesa.
     */
    public OffscreenRenderer() {

        this(true);
    }

    /**
     * Constructor. OSMesa is always used; the flag is ignored.
     * @param useOSMesa Ignored.
     */
    private OffscreenRenderer(boolean useOSMesa) {

        this.useOSMesa = true;
    }

    public final boolean isOsMesa() {

        return useOSMesa;
    }

    protected GL gl;
    private boolean useOSMesa;
    /**
     * When true, render calls dispose after each frame; disableAutoDispose(true) clears it.
     */
    private boolean disposeAfterRender = true;
    private PostProcessor postProcessor;
    private GLU glu;
    private GLDrawable canvasDrawable, offscreenDrawable;
    private int width, height;
    private BufferedImage image;
    private DataBufferByte pixelData;
    /**
     * Maps a texture name to an int[2]: the GL texture id, and the texture's average colour read
     * from its smallest mipmap level. It is filled while drawing and emptied by deleteTextures.
     */
    private HashMap textureIds = new HashMap();
    private ImageCache imageCache = new ImageCache();
    private CoordinateSystem modelView;
    /**
     * World-to-eye matrix in the float layout loaded as the modelview in display; it is written by
     * setCamera.
     */
    protected float[] modelMatrix=new float[16];
    /**
     * Camera transform turned a quarter turn about x and shifted by -0.11 in y. setCamera fills
     * it, display applies it to outlines of meshes that carry their own colour, and copyTransform
     * hands it out.
     */
    private float[] transformMatrix=new float[16];
    /**
     * Cleared on the first init, so the GL vendor, renderer and version print once per instance.
     */
    private boolean printGlInfo = true;
    private double fieldOfView = 60;
    /**
     * Set only for the length of a render call; display reads the meshes from here.
     */
    private Parameter[] meshes = null;
    private ViewState[] effects;
    /**
     * Null means the image covers the whole frustum. Otherwise it is a larger virtual image in
     * which the rendered image is one tile (see display).
     */
    private Rectangle viewport;
    private ProgressListener progressListener;

    public final void disableAutoDispose(boolean value) {
        // A true argument keeps the drawable alive across renders, and the caller must then call
        // dispose itself.
        disposeAfterRender = !value;
    }

    public final void setCacheSize(int sizeInMb) {
        imageCache.setCacheSize(sizeInMb);
    }

    public final void clearCache() {

        imageCache.clearCache();
    }

    public final int getWidth() {

        // Reads the image created by resize, so resize must have run first.
        return image.getWidth();
    }

    public final int getHeight() {

        return image.getHeight();
    }

    public final Rectangle getViewport() {

        return viewport;
    }

    public final void setViewport(Rectangle viewport) {

        this.viewport = viewport;
    }

    protected final void resize(int width, int height) {

        this.width = width;
        this.height = height;
        // Resizing drops any viewport, so a tile has to be set again after each resize.
        viewport = null;
        if (useOSMesa) {
            OSMesaDrawable drawable = null;
            // The first call creates the OSMesa drawable and registers this listener. Later calls
            // reuse it and set the GL viewport to the new size.
            if (canvasDrawable == null) {
                drawable = new OSMesaDrawable();
                canvasDrawable = drawable;
                drawable.addGLEventListener(this);
            } else {
                drawable = (OSMesaDrawable)canvasDrawable;
                drawable.getGL().glViewport(0, 0, this.width, this.height);
            }
            // A new image from ImageFactory becomes the drawable's render target on each resize.
            image = ImageFactory.createImage(this.width, this.height);
            drawable.setImage(image);
        } else { // use hardware
            Frame frame = new Frame();
            GLCapabilities caps = new GLCapabilities();
            canvasDrawable = GLDrawableFactory.getFactory().createGLCanvas(caps);
            Window window = new Window(frame);
            window.setSize(0, 0);
            window.add((Component)canvasDrawable);
            window.setVisible(true);
            GLCapabilities offscreenCaps = new GLCapabilities();
            offscreenCaps.setDoubleBuffered(false);
            offscreenDrawable = canvasDrawable.createOffscreenDrawable(offscreenCaps, width, this.height);
            canvasDrawable.display();
            frame.dispose();
            canvasDrawable.removeGLEventListener(this);
            canvasDrawable = null;
            image = TextureImage.createImage(width, this.height, null);
            pixelData = (DataBufferByte)image.getRaster().getDataBuffer();
            offscreenDrawable.addGLEventListener(this);
        }
    }

    public final void setProgressListener(ProgressListener progressListener) {

        this.progressListener = progressListener;
    }

    /**
     * Sets the <code>PostProcessor</code> which renders the OSMesa drawable into
     * the image on each call to <code>render</code> instead of displaying the drawable.
     *
     * @param postProcessor The <code>PostProcessor</code>.
     *
     * @throws IllegalArgumentException If the renderer does not use OSMesa.
     */
    public final void setPostProcessor(PostProcessor postProcessor) {

        if (!useOSMesa) {
            throw new IllegalArgumentException("no OSMesa is to be used");
        }
        this.postProcessor = postProcessor;
    }

    /**
     * Draws the specified mesh to the image.
     *
     * @param meshes The mesh to render.
     *
     * @return The rendering.
     */
    public final BufferedImage render(Parameter[] meshes) {

        // display reads the meshes through this field, so it is set before the drawable is
        // displayed and cleared afterwards.
        this.meshes = meshes;
        if (progressListener != null) {
            // Announces 30 units of work, matching the roughly 30 advance steps that display
            // makes.
            progressListener.updateStatus("", 30);
        }
        if (offscreenDrawable != null) {
            offscreenDrawable.display();
        }
        if (canvasDrawable != null) {
            // With a PostProcessor the drawable is not displayed here. The processor is handed the
            // drawable and the image to fill instead.
            if (postProcessor == null) {
                canvasDrawable.display();
            } else {
                postProcessor.apply((OSMesaDrawable)canvasDrawable, image);
            }
        }
        if (progressListener != null) {
            progressListener.done();
        }
        this.meshes = null;
        // After an automatic dispose canvasDrawable is null. resize must therefore be called
        // before the next render; otherwise nothing is drawn and the current image is returned
        // unchanged.
        if (useOSMesa && disposeAfterRender) {
            dispose();
        }
        return image;
    }

    public final void setEffects(ViewState[] effects) {

        this.effects = effects;
    }

    public final GL getGL() {

        return gl;
    }

    public final GLU getGLU() {

        return glu;
    }

    private float[] translation= new float[3];

    public final void setTranslation(float x, float y, float z) {
    	translation[0]=x;
    	translation[1]=y;
    	translation[2]=z;
    }

    public final void setCamera(Vector3 location, Orientation orientation) {

        // modelView maps camera space to world space, and its inverse is the world-to-eye matrix
        // that display loads.
        modelView = CoordinateSystem.createRotation(orientation);
        modelView.setPosition(location);
        CoordinateSystem worldToEye = modelView.inverse();
        worldToEye.toFloatArray(modelMatrix);

        // Copies the camera transform, turns it a quarter turn about x and then translates it by
        // -0.11 in y.
        CoordinateSystem outlineTransform = new CoordinateSystem(modelView);
        outlineTransform.rotate(new Orientation(1, 0, 0, (float)(Math.PI / 2)));
        outlineTransform.translate(new Vector3(0,-0.11f,0));
        outlineTransform.toFloatArray(transformMatrix);
    }

    public final double getFieldOfView() {

        return fieldOfView;
    }

    public final void setFieldOfView(double value) {

        fieldOfView = value;
    }

    // assumes that the number is a power of two
    private static int computeLog(int value) {

        // Counts right shifts down to 1, which gives the base-2 exponent: 256 gives 8 and 1 gives
        // 0, while 0 returns -1. A value that is not a power of two gives the floor, so 6 gives 2.
        int i = 0;

        if (value == 0) {
            return -1;
        }
        for (;;) {
            if (value == 1) {
                return i;
            }
            value >>= 1;
            ++i;
        }
    }

    private void deleteTextures(GL gl) {

        // Gathers every stored GL id, empties the map and deletes all ids in one call. An empty
        // map makes no GL call.
        int[] ids = new int[textureIds.size()];
        int i = 0;

        for (Iterator it = textureIds.values().iterator(); it.hasNext(); ) {
            int[] t = (int[])it.next();
            ids[i++] = t[0];
        }
        textureIds.clear();
        if (ids.length > 0) {
            gl.glDeleteTextures(ids.length, ids);
        }
    }

    /**
     * Disposes of all resources obtained from the OpenGL and removes the
     * <code>GLDrawable</code> used for offscreen rendering (if using a
     * hardware accelerated offscreen buffer).
     */
    public final void dispose() {

        // Drawables are released even if init never ran. Textures are deleted only while gl is
        // set, since the delete call needs it.
        if (canvasDrawable != null) {
            canvasDrawable.removeGLEventListener(this);
            if (canvasDrawable instanceof OSMesaDrawable) {
                ((OSMesaDrawable)canvasDrawable).dispose();
            }
            canvasDrawable = null;
        }
        if (offscreenDrawable != null) {
            offscreenDrawable.removeGLEventListener(this);
            offscreenDrawable = null;
        }
        if (gl == null) {
            return;
        }

        // Delete all textures
        deleteTextures(gl);

        // With gl and glu cleared, getGL returns null and projectPoint and screenToPlane need a
        // new init before use.
        gl = null;
        glu = null;
    }

    public void init(GLDrawable drawable) {

        // JOGL calls this when the drawable's context is created; gl and glu stay set until
        // dispose.
        gl = drawable.getGL();
        glu = drawable.getGLU();
        if (printGlInfo) {
            printGlInfo = false;
            System.out.println("GL_VENDOR: " + gl.glGetString(GL.GL_VENDOR));
            System.out.println("GL_RENDERER: " + gl.glGetString(GL.GL_RENDERER));
            System.out.println("GL_VERSION: " + gl.glGetString(GL.GL_VERSION));
        }
        int[] maxTextureSize = new int[1];
        gl.glGetIntegerv(GL.GL_MAX_TEXTURE_SIZE, maxTextureSize);
        // The cache is given the largest texture edge this GL accepts.
        imageCache.setMaxSize(maxTextureSize[0]);
        gl.glShadeModel(GL.GL_FLAT);
    }

    public void reshape(GLDrawable drawable, int x, int y, int width, int height) {
    }

    public void display(GLDrawable drawable) {

        // set up the projection frustum
        gl.glMatrixMode(GL.GL_PROJECTION);
        gl.glLoadIdentity();
        // Half the vertical field of view sets the frustum height at the near plane 0.1. With the
        // default 60 degrees, top = 0.1 * tan(30 degrees) ≈ 0.0577. Left and right follow from the
        // aspect ratio of the image, or of the viewport when one is set.
        double top = 0.1 * Math.tan(fieldOfView * Math.PI / 360);
        double bottom = -top;
        double aspectRatio;
        if (viewport == null) {
            aspectRatio = (double)width / height;
        } else {
            aspectRatio = (double)viewport.width / viewport.height;
        }
        double left = bottom * aspectRatio;
        double right = top * aspectRatio;
        double zNear = 0.1;
        double zFar = 100;

        // Apply drawing area
        if (viewport != null) {
            // The image is a width by height tile of the viewport. The viewport's y runs downward
            // and GL's runs upward, so y becomes the tile's distance from the viewport bottom.
            // Example: viewport 800x600 with a 400x300 tile at x 400, y 0 gives y 300, which cuts
            // the frustum to its right half and upper half.
            int y = viewport.height - height - viewport.y;
            double imageLeft = left + (right - left) * viewport.x / viewport.width;
            double imageRight = imageLeft + (right - left) * width / viewport.width;
            double imageBottom = bottom + (top - bottom) * y / viewport.height;
            double imageTop = imageBottom + (top - bottom) * height / viewport.height;
            left = imageLeft;
            right = imageRight;
            bottom = imageBottom;
            top = imageTop;
        }
        gl.glFrustum((float)left, (float)right, (float)bottom, (float)top, (float)zNear, (float)zFar);

        gl.glMatrixMode(GL.GL_MODELVIEW);
        gl.glLoadMatrixf(modelMatrix);
        // Depth testing is off, and smoothed edges are blended with GL_SRC_ALPHA_SATURATE, GL_ONE
        // onto a transparent background. Coverage therefore builds up in destination alpha, and
        // draw order decides overlaps.
        gl.glDisable(GL.GL_DEPTH_TEST);
        gl.glEnable(GL.GL_POLYGON_SMOOTH);
        gl.glEnable(GL.GL_BLEND);
        gl.glBlendFunc(GL.GL_SRC_ALPHA_SATURATE, GL.GL_ONE);

        gl.glClearColor(0, 0, 0, 0);
        gl.glClear(GL.GL_DEPTH_BUFFER_BIT | GL.GL_COLOR_BUFFER_BIT);
        gl.glEnable(GL.GL_TEXTURE_2D);
        // A white base colour lets textures show at their own colours under the default modulate
        // mode.
        gl.glColor3f(1, 1, 1);

        // One tessellator serves every mesh, for both bar polygons and outlines, and is deleted
        // after the mesh loop.
        GLUtesselator tesselator = glu.gluNewTess();
        TessellationCallback tc = new TessellationCallback(gl, glu);
        glu.gluTessCallback(tesselator, GLU.GLU_TESS_VERTEX, tc);
        glu.gluTessCallback(tesselator, GLU.GLU_TESS_BEGIN, tc);
        glu.gluTessCallback(tesselator, GLU.GLU_TESS_END, tc);
        glu.gluTessCallback(tesselator, GLU.GLU_TESS_ERROR, tc);

        // Effects receive this renderer and the tessellator before any drawing. The odd winding
        // rule is set after them, so it overrides any rule an effect sets; with no effects the GLU
        // default stays.
        if (effects != null) {
            for (int i = 0; i < effects.length; ++i) {
                effects[i].apply(this, tesselator);
            }
            glu.gluTessProperty(tesselator, GLU.GLU_TESS_WINDING_RULE, GLU.GLU_TESS_WINDING_ODD);
        }

        // Progress is measured in bars, the entries of vertexData, and is counted only when a
        // listener is set.
        int totalVertexNum = 0;
        if (progressListener != null) {
            for (int i = 0; i < meshes.length; ++i) {
                Parameter mesh = meshes[i];
                if (mesh.vertexData != null) totalVertexNum += mesh.vertexData.length;
            }
        }
        // progress is reported in about 30 steps
        int stepSize = totalVertexNum / 30;
        // c counts down once per bar, and advance(1) fires every stepSize bars. With fewer than 30
        // bars stepSize is 0, c goes negative at once and advance is never called; the done call
        // in render still finishes the bar.
        int c = stepSize;
        for (int m = 0; m < meshes.length; ++m) {
            Parameter mesh = meshes[m];

            // Initialize
            int[] facesPerTexture = (mesh.textureNames == null ? null : new int[mesh.textureNames.length]);
            int t = -1;
            boolean modified = false;
            if (mesh.vertexData != null) {
                for (int i = 0; i < mesh.vertexData.length; ++i) {
                    if (progressListener != null) {
                        // Cancelling leaves only this mesh's bar loop. Its outline is still drawn,
                        // and later meshes stop at their first bar.
                        if (progressListener.isCanceled()) {
                            break;
                        }
                        if (--c == 0) {
                            progressListener.advance(1);
                            c = stepSize;
                        }
                    }

                    // Select the texture.
                    int barTexture = mesh.barTextureIndex[i];
                    // t holds the index of the texture bound last, so a run of bars sharing a
                    // texture binds it once. A name already in textureIds is just bound. Otherwise
                    // its image is uploaded from the cache; a name the cache lacks binds texture
                    // 0, stores no entry and is looked up again at the next change.
                    if (barTexture != t) {
                        String name = mesh.textureNames[barTexture];
                        Object entry = textureIds.get(name);
                        if(entry == null){
                            BufferedImage image = imageCache.get(name);
                            if (image != null) {
                                TextureImage texture = (TextureImage)image;
                                byte[] pixels = texture.getPixels();
                                int color = 0;
                                // Colour type 0 uploads as RGB and type 1 as RGBA; any other type
                                // ends the frame with a RuntimeException.
                                switch (texture.getColorType()) {
                                    case 0:
                                        color = GL.GL_RGB;
                                        break;
                                    case 1:
                                        color = GL.GL_RGBA;
                                        break;
                                    default:
                                        throw new RuntimeException("bindTexture: unknown coloring type " + texture.getColorType());
                                }
                                int[] texIds = new int[1];
                                gl.glGenTextures(1, texIds);
                                int[] newEntry = new int[2];
                                newEntry[0] = texIds[0];
                                textureIds.put(name, newEntry);
                                gl.glBindTexture(GL.GL_TEXTURE_2D, texIds[0]);
                                gl.glTexParameterf(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_S, GL.GL_CLAMP_TO_EDGE);
                                gl.glTexParameterf(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_T, GL.GL_CLAMP_TO_EDGE);
                                gl.glTexParameterf(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MAG_FILTER, GL.GL_LINEAR);
                                // Trilinear minification relies on GL_GENERATE_MIPMAP building the
                                // mipmap chain when the base level is uploaded below.
                                gl.glTexParameterf(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MIN_FILTER, GL.GL_LINEAR_MIPMAP_LINEAR);
                                gl.glTexParameterf(GL.GL_TEXTURE_2D, GL.GL_GENERATE_MIPMAP, 1);
                                gl.glTexImage2D(
                                    GL.GL_TEXTURE_2D, 0, color, image.getWidth(), image.getHeight(),
                                    0, color, GL.GL_UNSIGNED_BYTE, pixels);
                                // the smallest mipmap level holds the average color of the texture
                                int log = Math.max(computeLog(image.getWidth()), computeLog(image.getHeight()));
                                int[] colorValues = new int[1];
                                gl.glGetTexImage(GL.GL_TEXTURE_2D, log, GL.GL_RGB, GL.GL_UNSIGNED_BYTE, colorValues);
                                newEntry[1] = colorValues[0];
                            } else {
                                gl.glBindTexture(GL.GL_TEXTURE_2D, 0);
                            }
                        } else {
                            gl.glBindTexture(GL.GL_TEXTURE_2D, ((int[])entry)[0]);
                        }
                        t = barTexture;
                    }
                    // Counts the bars drawn with each texture index, which later weight the
                    // outline colour.
                    facesPerTexture[t]++;

                    // Draw mesh
                    float[] bar = mesh.vertexData[i];
                    int[] contourCounts = mesh.contourCounts[i];
                    int pos = 0;
                    // Each vertex takes five floats stored as x, z, y, u, v and is sent to GL as
                    // x, y, z. A bar of 20 floats is one quad drawn directly; any other length is
                    // split into contours by contourCounts and tessellated.
                    if (bar.length == 20) {
                        gl.glBegin(GL.GL_QUADS);
                        for (int h = 0; h < 4; h++) {
                            float barX1 = bar[pos++];
                            float barZ1 = bar[pos++];
                            float barY1 = bar[pos++];
                            float barTU1 = bar[pos++];
                            float barTV1 = bar[pos++];
                            gl.glTexCoord2f(barTU1,barTV1);
                            gl.glVertex3f(barX1,barY1,barZ1);
                        }
                        gl.glEnd();
                    } else {
                        glu.gluTessBeginPolygon(tesselator, null);
                        for (int d = 0; d < contourCounts.length; d++) {
                            glu.gluTessBeginContour(tesselator);
                            int vertexCount = contourCounts[d];
                            for (int j = 0; j < vertexCount; j++) {
                                double barX = bar[pos++];
                                double barZ = bar[pos++];
                                double barY = bar[pos++];
                                double barTU = bar[pos++];
                                double barTV = bar[pos++];

                                // The same array serves as the coordinates and as the callback
                                // data. A new array is made per vertex because the tessellator
                                // keeps the references until gluTessEndPolygon.
                                double[] vertex = { barX, barY, barZ, barTU, barTV };
                                glu.gluTessVertex(tesselator, vertex, vertex);
                            }
                            glu.gluTessEndContour(tesselator);
                        }
                        glu.gluTessEndPolygon(tesselator);
                    }
                }
            }

            float r, g, b;
            if (mesh.outline != null) {
                // When textures are loaded, the outline colour is the mean of the average colours
                // of the textures this mesh drew, weighted by face count. r = -1 marks that no
                // colour has been added yet.
                if (this.textureIds.size() > 0 && facesPerTexture != null && mesh.vertexData != null) {
                    r = -1;
                    g = b = 0;
                    int totalFaces = 0;
                    for (int p = 0; p < facesPerTexture.length; p++) {
                        if (facesPerTexture[p] == 0) {
                            continue;
                        }
                        String name = mesh.textureNames[p];
                        Object entry = textureIds.get(name);
                        int colorValue = (entry == null ? -1 : ((int[])entry)[1]);
                        if (colorValue != -1) {
                            if (r == -1) {
                                // Red comes from the lowest byte, green from the next byte and
                                // blue from the third.
                                r = (float)facesPerTexture[p] * (colorValue & 0x000000FF);
                                g = (float)facesPerTexture[p] * ((colorValue >> 8) & 0x000000FF);
                                b = (float)facesPerTexture[p] * ((colorValue >> 16) & 0x000000FF);
                            } else {
                                r += (float)facesPerTexture[p] * (colorValue & 0x000000FF);
                                g += (float)facesPerTexture[p] * ((colorValue >> 8) & 0x000000FF);
                                b += (float)facesPerTexture[p] * ((colorValue >> 16) & 0x000000FF);
                            }
                            totalFaces += facesPerTexture[p];
                        }
                    }
                    if (totalFaces == 0) {
                        // no loaded texture of this mesh was drawn: yellow as without a colour
                        r = g = 1;
                        b = 0;
                    } else {
                        // Dividing by totalFaces * 256 maps the summed 0..255 values into 0..1.
                        // For example, three faces of red 200 and one face of red 100 give (600 +
                        // 100) / 1024 ≈ 0.68.
                        r /= (totalFaces * 0x100);
                        g /= (totalFaces * 0x100);
                        b /= (totalFaces * 0x100);
                    }
                } else if (mesh.color != null) {
                    r = mesh.color[0];
                    g = mesh.color[1];
                    b = mesh.color[2];
                    // Only meshes with their own colour are drawn in the outline transform from
                    // setCamera. modified makes sure this pushed matrix is popped after the
                    // outline.
                    gl.glPushMatrix();
                    gl.glMultMatrixf(transformMatrix);
                    modified = true;
                } else {
                    // Without loaded textures or a mesh colour, the outline is yellow.
                    r = g = 1;
                    b = 0;
                }

                drawMesh(mesh, tesselator, r, g, b);
                // drawMesh turns texturing off and sets the outline colour, so both are restored
                // before the next mesh's bars.
                gl.glEnable(GL.GL_TEXTURE_2D);
                gl.glColor3f(1, 1, 1);
            }
            if (modified) {
                gl.glPopMatrix();
            }
        }
        glu.gluDeleteTess(tesselator);

        // Waits for all drawing to finish before any pixels are read.
        gl.glFinish();

        // Read the image contents
        if (drawable == offscreenDrawable) {
            gl.glReadBuffer(GL.GL_FRONT);
            gl.glReadPixels(0, 0, width, height, GL.GL_RGBA, GL.GL_UNSIGNED_BYTE, pixelData.getData());
        }

        gl.glFlush();

        // Textures are deleted at the end of every frame, so the next render uploads them again
        // from the image cache.
        deleteTextures(gl);
    }

    /**
     * Draws all outline contours as one flat, untextured polygon in the y = 0 plane, under the
     * tessellator's current winding rule. Each outline point supplies x and z, while y and both
     * texture coordinates are 0.
     */
    protected void drawMesh(Parameter mesh, GLUtesselator tesselator, float r, float g, float b) {
        gl.glColor3f(r, g, b);
        gl.glDisable(GL.GL_TEXTURE_2D);

        glu.gluTessBeginPolygon(tesselator, null);
	    int i=0; while(i<mesh.outline.length){
            glu.gluTessBeginContour(tesselator);
            int j=0; while(j<mesh.outline[i].length){
            	 double[] vertex = new double[5];
                 vertex[0] = mesh.outline[i][j][0];
                 vertex[1] = 0;
                 vertex[2] = mesh.outline[i][j][1];
                 vertex[3] = 0;
                 vertex[4] = 0;
                 glu.gluTessVertex(tesselator, vertex, vertex);
                j++;}
            glu.gluTessEndContour(tesselator);
        	i++; }
        glu.gluTessEndPolygon(tesselator);

    }

    public void displayChanged(GLDrawable drawable, boolean modeChanged, boolean deviceChanged) {
    }

    /**
     * Computes the 2D screen location of the specified 3D point.
     *
     * @param x The x component.
     * @param z The z component.
     * @param localCoordinateSystem Coordinate system specifying where to put the point.
     *
     * @return The 2D point.
     */
    public final Vector2d projectPoint(float x, float z, CoordinateSystem localCoordinateSystem) {

        // Retrieve model view, projection matrix and viewport
        double[] modelMatrix = new double[16];
        double[] projectionMatrix = new double[16];
        int[] viewportArray = new int[4];
        // Reads whatever matrices and viewport the GL state holds now, so it needs gl from init
        // and gives useful results after display has set them.
        gl.glGetDoublev(GL.GL_MODELVIEW_MATRIX, modelMatrix);
        gl.glGetDoublev(GL.GL_PROJECTION_MATRIX, projectionMatrix);
        gl.glGetIntegerv(GL.GL_VIEWPORT, viewportArray);
        double[] projectedWorldCoordinate = new double[3];

        // Transform the point
        Vector3 worldCoordinate = new Vector3(x, 0, z);
        localCoordinateSystem.transform(worldCoordinate);

        // Project world coordinate to window coordinates
        Vector2d pointInWindow = null;
        // The result is in window coordinates with y counted from the bottom, or null when
        // gluProject fails.
        boolean success = glu.gluProject(
            worldCoordinate.x, worldCoordinate.y, worldCoordinate.z, modelMatrix, projectionMatrix,
            viewportArray, projectedWorldCoordinate);
        if (success) {
            pointInWindow = new Vector2d((float)projectedWorldCoordinate[0],
                                        (float)projectedWorldCoordinate[1]);
        }
        return pointInWindow;
    }

    /**
     * Hands the outline transform matrix to the specified coordinate system.
     *
     * @param m The coordinate system to use.
     */
    public final void copyTransform(CoordinateSystem m) {

        // The given system receives the outline transform from the last setCamera call.
        m.setMatrix(transformMatrix);
    }

    public final Vector3 screenToPlane(int screenX, int screenY, CoordinateSystem planeCoordinateSystem) {

        double[] modelMatrix = new double[16];
        double[] projectionMatrix = new double[16];
        int[] viewportArray = new int[4];
        double[] returnValueX = new double[1];
        double[] returnValueY = new double[1];
        double[] returnValueZ = new double[1];

        gl.glGetDoublev(GL.GL_MODELVIEW_MATRIX, modelMatrix);
        gl.glGetDoublev(GL.GL_PROJECTION_MATRIX, projectionMatrix);
        gl.glGetIntegerv(GL.GL_VIEWPORT, viewportArray);
        // Unprojects the screen point at window depths 0 and 1, giving points on the near and far
        // planes; screenY is a GL window coordinate counted from the bottom.
        glu.gluUnProject(
            screenX, screenY, 0, modelMatrix,
            projectionMatrix, viewportArray, returnValueX, returnValueY, returnValueZ);
        Vector3 point1 = new Vector3((float)returnValueX[0], (float)returnValueY[0], (float)returnValueZ[0]);

        glu.gluUnProject(
            screenX, screenY, 1, modelMatrix,
            projectionMatrix, viewportArray, returnValueX, returnValueY, returnValueZ);
        Vector3 point2 = new Vector3((float)returnValueX[0], (float)returnValueY[0], (float)returnValueZ[0]);

        Vector3 rayDirection = point2.subtract(point1);

        Vector3 worldPoint = new Vector3();
        // The plane passes through the system's translation, with its normal taken from elements
        // (0,1), (1,1) and (2,1) of the plane system.
        Vector3 normal = new Vector3(
            planeCoordinateSystem.getElement(0, 1),
            planeCoordinateSystem.getElement(1, 1),
            planeCoordinateSystem.getElement(2, 1));
        Vector3 intersectionPoint = planeCoordinateSystem.getTranslation();

        boolean intersecting;

        // Intersect ray with plane
        float scale = rayDirection.dot(normal);
        if (scale == 0) {
            intersecting = false;
        } else {
            scale = normal.dot(intersectionPoint.subtract(point1)) / scale;
            if (scale < 0) {
                intersecting = false;
            } else {
                worldPoint.x = point1.x + scale * rayDirection.x;
                worldPoint.y = point1.y + scale * rayDirection.y;
                worldPoint.z = point1.z + scale * rayDirection.z;
                intersecting = true;
            }
        }

        if (!intersecting) {
            return null;
        }
        return worldPoint;
    }
}
