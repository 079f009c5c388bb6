package esign;

import com.belretra.assortment.TextureDatabase;
import com.belretra.parquet.pattern.FloorInstallation;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ListModel;

/**
 * Renders the floor into the photo of the photo editor. The camera (position, orientation, field
 * of view) is the offscreen renderer's; the floor plane is y = 0. The result is the photo with the
 * shapes of the scene laid with the floor texture (or filled with their colour) in perspective,
 * the rendering of the offscreen renderer on top, and the grid when it is visible.
 * <p>
 * A shape laid with a pattern (content type 1, its material a floor installation, or its parent's)
 * gets the bars of the pattern laid into its outline through the floor builder, as a room's region
 * does; those bars are the meshes handed to the offscreen renderer and drawn into the photo.
 * <p>
 * The target values bring the floor texture to the light of the photo: x is the mean brightness
 * (0..255), y the contrast and z the colour saturation, both in percent; null leaves it as it is.
 */
public final class PhotoRenderer extends OffscreenRenderer {

    private static Logger log = Logger.getLogger("com.belretra.parkettstudio.photo_fx.PhotoRenderer");

    /** Distance of the near plane, as in the frustum of the offscreen renderer. */
    private static final double NEAR = 0.1;
    /** Side of the square of floor (metres) the texture covers. */
    private static final double TEXTURE_SIZE = 1.0;
    private static final Color FLOOR_COLOR = new Color(190, 150, 100);

    private ListModel galleryModel;
    private BufferedImage photo;
    private BufferedImage image;
    private BufferedImage floorTexture;
    private BufferedImage adjustedTexture;
    /** the textures of the laid bars by name, brought to the target values; null: none to be had */
    private final Map barTextures = new HashMap();
    /** per shape its material, its outline and the mesh of the bars laid into it */
    private final Map laidShapes = new HashMap();
    /** the meshes handed to the offscreen renderer by the last refresh */
    Parameter[] meshes = new Parameter[0];
    private BufferedImage rendering;
    private Rectangle cropRect;
    private Region floorRegion;
    private Double[] targets = new Double[3];
    private ProcessContext scene;
    private boolean gridVisible;
    private boolean combined = true;
    private boolean yPlanesVisible = true;
    /** spacing and offset of the grid lines along x, y, z */
    private double[] gridSpacing = { 1, 1, 1 };
    private double[] gridOffset = { 0, 0, 0 };
    /** positions of the upright planes as fractions of the floor extent in x and z */
    private double xPlane;
    private double zPlane;
    private final FloorPlane floorPlane = new FloorPlane(this);
    private boolean ready;

    /**
     * Starts with a drawing area of one pixel, so that projections work before a photo is set.
     */
    public PhotoRenderer() {
        disableAutoDispose(true);
        resize(1, 1);
        render(new Parameter[0]);
    }

    /**
     * @param model the photos of the gallery
     */
    public final void setGalleryModel(ListModel model) {
        galleryModel = model;
    }

    /**
     * Takes the texture of the floor from the texture database; without one the floor is drawn
     * in a wood colour.
     */
    public final void setFloor(FloorEntry entry, FloorListModel model, TextureDatabase textures) {
        floorTexture = null;
        EntryHandle handle = model.getHandle(entry);
        Object key = handle != null ? handle.getProperty("texture") : null;
        File file = key != null ? textures.getTexture(key.toString()) : null;
        if (file != null) {
            try {
                floorTexture = ImageIO.read(file);
            } catch (IOException e) {
                log.log(Level.WARNING, "cannot read texture " + file, e);
            }
        }
        adjustedTexture = null;
    }

    public final void setPhoto(BufferedImage photo) {
        this.photo = photo;
    }

    public final BufferedImage getPhoto() {
        return photo;
    }

    /**
     * @return the last rendering, null before the first
     */
    public final BufferedImage getImage() {
        return image;
    }

    public final void setCropRect(Rectangle cropRect) {
        this.cropRect = cropRect;
    }

    public final void setFloorRegion(Region region) {
        floorRegion = region;
        floorPlane.setRegion(region);
    }

    public final FloorPlane getFloorPlane() {
        return floorPlane;
    }

    /**
     * The image shows the floor in the new values at once.
     */
    public final synchronized void setTargetValues(Double brightness, Double contrast, Double saturation) {
        targets = new Double[] { brightness, contrast, saturation };
        adjustedTexture = null;
        barTextures.clear();
        compose();
    }

    public final void setScene(ProcessContext scene) {
        this.scene = scene;
    }

    public final void setGridVisible(boolean visible) {
        gridVisible = visible;
    }

    /**
     * @param combined true to lay the floor into the photo, false to show the photo alone
     */
    public final void setCombined(boolean combined) {
        this.combined = combined;
    }

    public final boolean isCombined() {
        return combined;
    }

    public final void setYPlanesVisible(boolean visible) {
        yPlanesVisible = visible;
    }

    /**
     * @param axis 0 x, 1 y, 2 z
     */
    public final void setGrid(int axis, double spacing, double offset) {
        gridSpacing[axis] = spacing;
        gridOffset[axis] = offset;
    }

    /**
     * @param x position of the upright y-z plane, 0..1 across the floor
     * @param z position of the upright x-y plane, 0..1 across the floor
     */
    public final void setPlanePositions(double x, double z) {
        xPlane = x;
        zPlane = z;
    }

    /**
     * Makes the drawing area the size of the photo; does nothing without a photo.
     */
    public final void rebuild() {
        if (photo != null) {
            resize(photo.getWidth(), photo.getHeight());
            ready = true;
        }
    }

    /**
     * Renders again with the current settings; without a photo only the projection is brought up
     * to date.
     */
    public final synchronized void refresh() {
        meshes = layShapes();
        rendering = render(meshes);
        compose();
    }

    /**
     * The shapes are laid anew on the next refresh ("Update floor regions"), also those whose
     * pattern and outline did not change.
     */
    public final synchronized void clearFloor() {
        laidShapes.clear();
    }

    /**
     * The photo with the floor and the last rendering laid in, and the grid.
     */
    private void compose() {
        if (!ready || photo == null || rendering == null) {
            return;
        }
        int width = photo.getWidth();
        int height = photo.getHeight();
        BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = result.createGraphics();
        g.drawImage(photo, 0, 0, null);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        if (cropRect != null) {
            g.clip(cropRect);
        }
        if (combined) {
            drawFloor(g);
            g.drawImage(rendering, 0, 0, null);
        }
        if (gridVisible) {
            drawGrid(g);
        }
        g.dispose();
        image = result;
    }

    /**
     * Camera roll in radians: the angle of the image's x axis against the horizon.
     */
    public final float getRoll() {
        CoordinateSystem frame = new CoordinateSystem();
        copyTransform(frame);
        // The frame is the camera turned by a quarter about x: its column 2 is the camera's down.
        return (float) Math.atan2(frame.getElement(1, 0), -frame.getElement(1, 2));
    }

    /**
     * Mean brightness (0..255) of the photo in the square of the radius around the point.
     */
    public final int sampleValue(int x, int y, int radius) {
        long sum = 0;
        int count = 0;
        for (int j = Math.max(0, y - radius); j <= Math.min(photo.getHeight() - 1, y + radius); j++) {
            for (int i = Math.max(0, x - radius); i <= Math.min(photo.getWidth() - 1, x + radius); i++) {
                sum += brightness(photo.getRGB(i, j));
                count++;
            }
        }
        return count > 0 ? (int) (sum / count) : 0;
    }

    /**
     * @param channel 0 red, 1 green, 2 blue, -1 brightness
     * @return the mean of the channel over the photo, 0..255
     */
    public final int averageValue(int channel) {
        long sum = 0;
        for (int j = 0; j < photo.getHeight(); j++) {
            for (int i = 0; i < photo.getWidth(); i++) {
                int rgb = photo.getRGB(i, j);
                sum += channel < 0 ? brightness(rgb) : (rgb >> (16 - 8 * channel)) & 255;
            }
        }
        return (int) (sum / ((long) photo.getWidth() * photo.getHeight()));
    }

    private static int brightness(int rgb) {
        return (((rgb >> 16) & 255) * 299 + ((rgb >> 8) & 255) * 587 + (rgb & 255) * 114) / 1000;
    }

    /**
     * The shapes of the scene, outer ones first: installation shapes are laid with the texture,
     * colour shapes filled with their colour; shapes that are not opaque let the photo show
     * through. A shape laid with a pattern shows its laid bars. Without shapes the floor region is
     * laid.
     */
    private void drawFloor(Graphics2D g) {
        List shapes = new ArrayList();
        if (scene != null) {
            collectShapes(scene, shapes);
        }
        if (shapes.isEmpty() && floorRegion != null) {
            double[][][] polygons = floorRegion.getPolygons();
            GeneralPath outline = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
            for (int i = 0; i < polygons.length; i++) {
                for (int j = 0; j < polygons[i].length; j++) {
                    if (j == 0) {
                        outline.moveTo((float) polygons[i][j][0], (float) polygons[i][j][1]);
                    } else {
                        outline.lineTo((float) polygons[i][j][0], (float) polygons[i][j][1]);
                    }
                }
                outline.closePath();
            }
            fillOnFloor(g, outline, null, true);
        }
        for (int i = 0; i < shapes.size(); i++) {
            DiagramShape shape = (DiagramShape) shapes.get(i);
            Object[] laid = (Object[]) laidShapes.get(shape);
            if (shape.getContentType() == 1 && laid != null && laid[2] != null) {
                drawBars(g, (Parameter) laid[2], shape.isOpaque());
                continue;
            }
            Color color = shape.getContentType() == 2
                    ? (shape.getDefaultColor() != null ? shape.getDefaultColor() : Color.LIGHT_GRAY) : null;
            fillOnFloor(g, shape.getShape(), color, shape.isOpaque());
        }
    }

    private static void collectShapes(ContainerModel parent, List shapes) {
        collectShapes(parent, null, shapes, null);
    }

    /**
     * @param material the material of the parent, taken by shapes whose material is parentName
     * @param materials null, or receives the material of each shape
     */
    private static void collectShapes(ContainerModel parent, Object material, List shapes, List materials) {
        List children = parent.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Object child = children.get(i);
            Object childMaterial = material;
            if (child instanceof DiagramShape) {
                DiagramShape shape = (DiagramShape) child;
                if (shape.getMaterial() != DiagramShape.parentName) {
                    childMaterial = shape.getMaterial();
                }
                if (shape.getShape() != null) {
                    shapes.add(child);
                    if (materials != null) {
                        materials.add(childMaterial);
                    }
                }
            }
            if (child instanceof ContainerModel) {
                collectShapes((ContainerModel) child, childMaterial, shapes, materials);
            }
        }
    }

    /**
     * Lays each shape of content type 1 whose material is a floor installation with it, as a room's
     * region is laid: along the shape's reference segment (the first without one). A shape whose
     * material and outline are those of its last laying keeps its bars.
     *
     * @return one mesh of the laid bars per shape that got any
     */
    private Parameter[] layShapes() {
        List shapes = new ArrayList();
        List materials = new ArrayList();
        if (scene != null) {
            collectShapes(scene, null, shapes, materials);
        }
        Map laid = new HashMap();
        List result = new ArrayList();
        for (int i = 0; i < shapes.size(); i++) {
            DiagramShape shape = (DiagramShape) shapes.get(i);
            Object material = materials.get(i);
            if (shape.getContentType() != 1 || !(material instanceof FloorInstallation)) {
                continue;
            }
            String outline = ShapeConverter.format(shape.getShape()) + " " + shape.getReferenceSegment();
            Object[] entry = (Object[]) laidShapes.get(shape);
            if (entry == null || entry[0] != material || !entry[1].equals(outline)) {
                entry = new Object[] { material, outline, layShape(shape.getShape(), shape.getReferenceSegment(), (FloorInstallation) material) };
            }
            laid.put(shape, entry);
            if (entry[2] != null) {
                result.add(entry[2]);
            }
        }
        laidShapes.clear();
        laidShapes.putAll(laid);
        return (Parameter[]) result.toArray(new Parameter[result.size()]);
    }

    /**
     * @return the bars laid into the outline (floor x, z): per bar its contours as vertices x, z,
     *         y (0), u, v, the texture along the bar's length; null when nothing was laid
     */
    private static Parameter layShape(java.awt.Shape outline, int referenceSegment, FloorInstallation installation) {
        double[][] coords = ShapeConverter.toCoordinates(outline.getPathIterator(null, 0.01));
        double[][][] rings = new double[coords.length][][];
        for (int i = 0; i < coords.length; i++) {
            rings[i] = new double[coords[i].length / 2][];
            for (int j = 0; j < rings[i].length; j++) {
                rings[i][j] = new double[] { coords[i][2 * j], coords[i][2 * j + 1] };
            }
        }
        Region area = Region.fromRings(rings);
        if (area == null || rings[0].length < 2) {
            return null;
        }
        int start = Math.max(0, referenceSegment) % rings[0].length;
        double[] a = rings[0][start];
        double[] b = rings[0][(start + 1) % rings[0].length];
        ParquetFloorBuilder builder = new ParquetFloorBuilder();
        builder.pattern = installation;
        builder.axis = new Vector3((float) (b[0] - a[0]), 0f, (float) (b[1] - a[1]));
        builder.origin = new Vector3((float) a[0], 0f, (float) a[1]);
        builder.generateParkett(area, null);
        List bars = builder.getAllBars();
        if (bars == null) {
            return null;
        }
        float[][] vertexData = new float[bars.size()][];
        int[][] contourCounts = new int[bars.size()][];
        int[] barTextureIndex = new int[bars.size()];
        List names = new ArrayList();
        for (int i = 0; i < bars.size(); i++) {
            BarInfo bar = (BarInfo) bars.get(i);
            double[] x = bar.outline[0];
            double[] z = bar.outline[1];
            double dx = x[1] - x[0];
            double dz = z[1] - z[0];
            double length = Math.max(1e-9, Math.sqrt(dx * dx + dz * dz));
            double size = bar.size != null && bar.size.x > 0 ? bar.size.x : length;
            double width = bar.size != null && bar.size.y > 0 ? bar.size.y : size;
            vertexData[i] = new float[x.length * 5];
            for (int j = 0; j < x.length; j++) {
                double px = x[j] - x[0];
                double pz = z[j] - z[0];
                vertexData[i][j * 5] = (float) x[j];
                vertexData[i][j * 5 + 1] = (float) z[j];
                vertexData[i][j * 5 + 3] = (float) ((px * dx + pz * dz) / length / size);
                vertexData[i][j * 5 + 4] = (float) ((pz * dx - px * dz) / length / width);
            }
            contourCounts[i] = bar.parts;
            String name = bar.texture != null ? bar.texture : "";
            if (!names.contains(name)) {
                names.add(name);
            }
            barTextureIndex[i] = names.indexOf(name);
        }
        return new Parameter(vertexData, contourCounts, barTextureIndex, (String[]) names.toArray(new String[names.size()]), null);
    }

    /**
     * Fills the outline (floor coordinates x, z) in perspective, with the colour or, for null,
     * the floor texture; the texture follows the floor as seen at the outline's centre.
     */
    private void fillOnFloor(Graphics2D g, java.awt.Shape outline, Color color, boolean opaque) {
        if (outline == null) {
            return;
        }
        GeneralPath projected = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
        List polygon = new ArrayList();
        double[] coords = new double[6];
        for (PathIterator it = outline.getPathIterator(null, 0.01); !it.isDone(); it.next()) {
            int type = it.currentSegment(coords);
            if (type == PathIterator.SEG_MOVETO) {
                appendPolygon(projected, polygon);
                polygon = new ArrayList();
            }
            if (type != PathIterator.SEG_CLOSE) {
                polygon.add(new double[] { coords[0], 0, coords[1] });
            }
        }
        appendPolygon(projected, polygon);
        java.awt.Composite composite = g.getComposite();
        if (!opaque) {
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
        }
        Rectangle2D bounds = outline.getBounds2D();
        if (color != null || !fillTexture(g, projected, bounds.getCenterX(), bounds.getCenterY(), getAdjustedTexture())) {
            g.setColor(color != null ? color : FLOOR_COLOR);
            g.fill(projected);
        }
        g.setComposite(composite);
    }

    /**
     * Draws the bars of the mesh in perspective, each with its texture (the floor texture when its
     * own cannot be read), and the joints between them.
     */
    private void drawBars(Graphics2D g, Parameter mesh, boolean opaque) {
        java.awt.Composite composite = g.getComposite();
        if (!opaque) {
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
        }
        g.setStroke(new BasicStroke(0.5f));
        for (int i = 0; i < mesh.vertexData.length; i++) {
            float[] bar = mesh.vertexData[i];
            GeneralPath projected = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
            int pos = 0;
            double cx = 0;
            double cz = 0;
            for (int c = 0; c < mesh.contourCounts[i].length; c++) {
                List polygon = new ArrayList();
                for (int j = 0; j < mesh.contourCounts[i][c]; j++, pos += 5) {
                    polygon.add(new double[] { bar[pos], bar[pos + 2], bar[pos + 1] });
                    cx += bar[pos] / (bar.length / 5);
                    cz += bar[pos + 1] / (bar.length / 5);
                }
                appendPolygon(projected, polygon);
            }
            BufferedImage texture = getBarTexture(mesh.textureNames[mesh.barTextureIndex[i]]);
            if (!fillTexture(g, projected, cx, cz, texture != null ? texture : getAdjustedTexture())) {
                g.setColor(FLOOR_COLOR);
                g.fill(projected);
            }
            g.setColor(new Color(60, 40, 20, 120));
            g.draw(projected);
        }
        g.setComposite(composite);
    }

    private BufferedImage getBarTexture(String name) {
        if (!barTextures.containsKey(name)) {
            BufferedImage texture = null;
            File file = new File(name).isFile() ? new File(name) : TextureDatabase.getInstance().getTexture(name);
            try {
                texture = file != null ? ImageIO.read(file) : null;
            } catch (IOException e) {
                log.log(Level.WARNING, "cannot read texture " + name, e);
            }
            barTextures.put(name, texture != null ? adjust(texture) : null);
        }
        return (BufferedImage) barTextures.get(name);
    }

    private void appendPolygon(GeneralPath path, List polygon) {
        List points = clipNear(polygon);
        for (int i = 0; i < points.size(); i++) {
            Point2D p = toScreen((double[]) points.get(i));
            if (i == 0) {
                path.moveTo((float) p.getX(), (float) p.getY());
            } else {
                path.lineTo((float) p.getX(), (float) p.getY());
            }
        }
        if (!points.isEmpty()) {
            path.closePath();
        }
    }

    /**
     * Fills the area with the texture, brought to the target values, mapped onto the floor around
     * (x, z) by the projection's derivative there.
     *
     * @return false without a texture or when the point is not in view
     */
    private boolean fillTexture(Graphics2D g, java.awt.Shape area, double x, double z, BufferedImage texture) {
        Point2D o = project(x, 0, z);
        Point2D px = project(x + TEXTURE_SIZE / 4, 0, z);
        Point2D pz = project(x, 0, z + TEXTURE_SIZE / 4);
        if (texture == null || o == null || px == null || pz == null) {
            return false;
        }
        double scale = 4.0 / TEXTURE_SIZE;
        AffineTransform t = new AffineTransform((px.getX() - o.getX()) * scale / texture.getWidth(),
                (px.getY() - o.getY()) * scale / texture.getWidth(), (pz.getX() - o.getX()) * scale / texture.getHeight(),
                (pz.getY() - o.getY()) * scale / texture.getHeight(), o.getX(), o.getY());
        java.awt.Shape textureArea;
        try {
            textureArea = t.createInverse().createTransformedShape(area);
        } catch (java.awt.geom.NoninvertibleTransformException e) {
            return false;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        g2.transform(t);
        g2.setPaint(new TexturePaint(texture, new Rectangle2D.Double(0, 0, texture.getWidth(), texture.getHeight())));
        g2.fill(textureArea);
        g2.dispose();
        return true;
    }

    /**
     * @return the floor texture brought to the target values; without one the wood colour, brought
     *         to them too
     */
    private BufferedImage getAdjustedTexture() {
        if (adjustedTexture == null) {
            BufferedImage texture = floorTexture;
            if (texture == null) {
                texture = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
                texture.setRGB(0, 0, FLOOR_COLOR.getRGB());
            }
            adjustedTexture = adjust(texture);
        }
        return adjustedTexture;
    }

    /**
     * The texture brought to the target brightness, contrast and saturation.
     */
    private BufferedImage adjust(BufferedImage texture) {
        int width = texture.getWidth();
        int height = texture.getHeight();
        BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        long sum = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                sum += brightness(texture.getRGB(i, j));
            }
        }
        double mean = Math.max(1, (double) sum / (width * height));
        double gain = targets[0] != null ? targets[0].doubleValue() / mean : 1;
        double contrast = targets[1] != null ? targets[1].doubleValue() / 100 : 1;
        double saturation = targets[2] != null ? targets[2].doubleValue() / 100 : 1;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int rgb = texture.getRGB(i, j);
                double grey = brightness(rgb);
                int[] c = { (rgb >> 16) & 255, (rgb >> 8) & 255, rgb & 255 };
                int out = 0;
                for (int k = 0; k < 3; k++) {
                    double v = grey + (c[k] - grey) * saturation;
                    v = mean + (v - mean) * contrast;
                    v = Math.max(0, Math.min(255, v * gain));
                    out = (out << 8) | (int) v;
                }
                result.setRGB(i, j, out);
            }
        }
        return result;
    }

    /**
     * Grid lines on the floor across the floor region; with the upright planes visible, also on
     * the y-z and x-y planes at their positions.
     */
    private void drawGrid(Graphics2D g) {
        Vector3 min = floorPlane.minCorner;
        Vector3 max = floorPlane.maxCorner;
        g.setStroke(new BasicStroke(1f));
        g.setColor(new Color(255, 0, 0, 160));
        for (double x = firstLine(min.x, 0); x <= max.x; x += gridSpacing[0]) {
            drawLine(g, x, 0, min.z, x, 0, max.z);
        }
        g.setColor(new Color(0, 0, 255, 160));
        for (double z = firstLine(min.z, 2); z <= max.z; z += gridSpacing[2]) {
            drawLine(g, min.x, 0, z, max.x, 0, z);
        }
        if (!yPlanesVisible) {
            return;
        }
        double planeX = min.x + xPlane * (max.x - min.x);
        double planeZ = min.z + zPlane * (max.z - min.z);
        double top = gridOffset[1] + gridSpacing[1] * Math.ceil(Math.max(max.x - min.x, max.z - min.z) / gridSpacing[1]);
        g.setColor(new Color(0, 160, 0, 160));
        for (double y = gridOffset[1]; y <= top; y += gridSpacing[1]) {
            drawLine(g, planeX, y, min.z, planeX, y, max.z);
            drawLine(g, min.x, y, planeZ, max.x, y, planeZ);
        }
        for (double z = firstLine(min.z, 2); z <= max.z; z += gridSpacing[2]) {
            drawLine(g, planeX, gridOffset[1], z, planeX, top, z);
        }
        for (double x = firstLine(min.x, 0); x <= max.x; x += gridSpacing[0]) {
            drawLine(g, x, gridOffset[1], planeZ, x, top, planeZ);
        }
    }

    /**
     * @return the first grid line at or after the start: offset plus a whole number of spacings
     */
    private double firstLine(double start, int axis) {
        return gridOffset[axis] + gridSpacing[axis] * Math.ceil((start - gridOffset[axis]) / gridSpacing[axis]);
    }

    private void drawLine(Graphics2D g, double x1, double y1, double z1, double x2, double y2, double z2) {
        double[] start = { x1, y1, z1 };
        double[] end = { x2, y2, z2 };
        double a = toEye(start)[2];
        double b = toEye(end)[2];
        if (a > -NEAR && b > -NEAR) {
            return;
        }
        if (a > -NEAR || b > -NEAR) {
            double t = (-NEAR - a) / (b - a);
            double[] cut = { x1 + (x2 - x1) * t, y1 + (y2 - y1) * t, z1 + (z2 - z1) * t };
            if (a > -NEAR) {
                start = cut;
            } else {
                end = cut;
            }
        }
        Point2D p = toScreen(start);
        Point2D q = toScreen(end);
        g.drawLine((int) Math.round(p.getX()), (int) Math.round(p.getY()), (int) Math.round(q.getX()), (int) Math.round(q.getY()));
    }

    /**
     * The part of the polygon (world points) in front of the near plane.
     */
    private List clipNear(List polygon) {
        List result = new ArrayList();
        for (int i = 0; i < polygon.size(); i++) {
            double[] p = (double[]) polygon.get(i);
            double[] q = (double[]) polygon.get((i + 1) % polygon.size());
            double pz = toEye(p)[2];
            double qz = toEye(q)[2];
            if (pz <= -NEAR) {
                result.add(p);
            }
            if ((pz <= -NEAR) != (qz <= -NEAR)) {
                double t = (-NEAR - pz) / (qz - pz);
                result.add(new double[] { p[0] + (q[0] - p[0]) * t, p[1] + (q[1] - p[1]) * t, p[2] + (q[2] - p[2]) * t });
            }
        }
        return result;
    }

    /**
     * @return the image point of the world point, null if it is not in front of the camera
     */
    final Point2D project(double x, double y, double z) {
        double[] p = { x, y, z };
        return toEye(p)[2] <= -NEAR ? toScreen(p) : null;
    }

    private double[] toEye(double[] p) {
        float[] m = modelMatrix;
        return new double[] { m[0] * p[0] + m[4] * p[1] + m[8] * p[2] + m[12], m[1] * p[0] + m[5] * p[1] + m[9] * p[2] + m[13],
                m[2] * p[0] + m[6] * p[1] + m[10] * p[2] + m[14] };
    }

    /**
     * The frustum of the offscreen renderer: image y runs down.
     */
    private Point2D toScreen(double[] p) {
        double[] e = toEye(p);
        double depth = Math.max(-e[2], 1e-9);
        double top = NEAR * Math.tan(getFieldOfView() * Math.PI / 360);
        double right = top * getWidth() / getHeight();
        double nx = NEAR * e[0] / depth / right;
        double ny = NEAR * e[1] / depth / top;
        return new Point2D.Double((nx + 1) / 2 * getWidth(), (1 - ny) / 2 * getHeight());
    }
}
