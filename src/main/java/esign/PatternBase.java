package esign;

import com.belretra.parquet.pattern.InstallableItem;
import com.belretra.x3d.Appearance;
import com.belretra.x3d.Coordinate;
import com.belretra.x3d.IndexedFaceSet;
import com.belretra.x3d.Placement;
import com.belretra.x3d.Shape;
import com.belretra.x3d.StyleNode;
import com.belretra.x3d.X3DBrowser;

import java.awt.Color;
import java.util.Vector;

/**
 * Base of the laying algorithms. A layout works in the pattern frame, whose x axis runs along the
 * laying direction (the reference edge of the region, or the axis given to LayingItem.setVectors):
 * it calls alignStart, turns the region into the frame with rotate(-rotation), places its pieces
 * with addSegment, each clipped to the region, and returns createPlacement(rotation), which turns
 * them back. Each piece is kept as a BarInfo (2D outline in floor coordinates) in bars and as a 3D
 * shape (pattern frame) in barsRef.
 * <p>
 * Bar kinds: 0 bar, 1 alternate bar (same size, e.g. the second group of a cube or the crosswise
 * bars of a herringbone), 2 gap (stays empty).
 */
public abstract class PatternBase {

    protected X3DBrowser browser;
    protected InstallableItem item;
    /** Display name of the laying, set by the layout. */
    protected String patternName;

    /** Size of each bar kind along x (length) and y (width) of the pattern frame. */
    protected double[] xSteps = new double[3];
    protected double[] ySteps = new double[3];
    /** 3D appearances and texture files of each kind, taken in turn for its pieces. */
    protected StyleNode[][] styles = new StyleNode[3][];
    protected String[][] textures = new String[3][];
    protected String[] labelTexts = new String[3];
    protected Color[] barColors = new Color[3];

    /** The region to lay, in floor coordinates. */
    protected Region region;
    /** The region turned into the pattern frame (set by rotate). */
    protected Region outline;
    protected int edgeContour;
    protected int edgeSegment;
    /** Turn from the pattern frame to the floor about the 3D y axis (set by alignStart). */
    protected double rotation;
    /** Start point: in floor coordinates after alignStart, in the pattern frame after rotate. */
    protected Vector2d origin;
    /** Extent of outline (set by rotate). */
    protected LayingBounds bounds;
    /** Turns x, y, z points from the pattern frame to the floor. */
    protected CoordinateSystem rotator;
    protected boolean centered;
    protected boolean highlight;
    /** When set, the area covered by the placed pieces is collected in result. */
    protected boolean closed;
    /** The area covered so far, in the pattern frame (only when closed). */
    protected Region result;
    protected boolean reversed;
    protected boolean smooth;
    protected boolean lightmap;
    /** Pieces and overlaps of less area than this do not count. */
    protected double tolerance = 1.0E-6;
    /** Laying axis and origin in 3D floor coordinates (x and z used), null for none. */
    protected Vector3 axis;
    protected Vector3 axisOrigin;

    private Vector2d startPosition;
    private boolean startCentered;
    private Joint joint;
    private Joint endJoint;
    private int pieceCount;

    /** The pieces (BarInfo) of the last layout. */
    public Vector bars = new Vector();
    /** The 3D shape of each piece, in the order of bars. */
    public Vector barsRef = new Vector();

    /**
     * The bar size, texture files and label are taken from the item, when given.
     */
    public PatternBase(X3DBrowser browser, InstallableItem item) {
        this.browser = browser;
        this.item = item;
        if (item != null) {
            initBars(item.getLength(), item.getWidth(), null, item.loadLines(null), item.getLabel(), null);
        }
    }

    /**
     * Lays the region.
     *
     * @param listener gets the progress, may be null
     * @return the 3D placement of the pieces
     */
    public abstract Placement layout(ProgressListener listener);

    /**
     * Lays the region, the progress going to shading (may be null).
     */
    public Placement createPlacement(Shading shading) {
        return layout(shading);
    }

    /**
     * Releases the working copy of the region; bars, barsRef and the joint stay.
     */
    public void finish() {
        outline = null;
    }

    public final void setRegion(Region region) {
        this.region = region;
    }

    /**
     * The laying runs along the edge from point segment to the next point of the given contour of
     * the region (as toPointArrays lists them).
     */
    public final void setEdge(int contour, int segment) {
        edgeContour = contour;
        edgeSegment = segment;
    }

    /**
     * Sets the bar (kinds 0 and 1).
     *
     * @param sizeX length along the laying direction
     * @param sizeY width
     * @param styles 3D appearances, taken in turn, may be null
     * @param textures texture files, taken in turn, may be null
     * @param text label of the bars
     * @param color 2D colour of the bars
     */
    public final void initBars(double sizeX, double sizeY, StyleNode[] styles, String[] textures, String text, Color color) {
        for (int kind = 0; kind < 2; kind++) {
            xSteps[kind] = sizeX;
            ySteps[kind] = sizeY;
            this.styles[kind] = styles;
            this.textures[kind] = textures;
            labelTexts[kind] = text;
            barColors[kind] = color;
        }
    }

    /**
     * Size of the gaps (kind 2): along a row and of a gap row.
     */
    public final void setSpacing(double x, double y) {
        xSteps[2] = x;
        ySteps[2] = y;
    }

    public final void setLightmap(boolean lightmap) {
        this.lightmap = lightmap;
    }

    /**
     * Lays from the end of the reference edge back to its start.
     */
    public final void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public final void setTolerance(double tolerance) {
        this.tolerance = tolerance;
    }

    public final void setSmooth(boolean smooth) {
        this.smooth = smooth;
    }

    /**
     * Starts the laying at the given point (floor coordinates) instead of at the reference edge.
     *
     * @param centered the point is the centre of the first bar, else its corner
     */
    public void setPosition(Vector2d position, boolean centered) {
        startPosition = position;
        startCentered = centered;
    }

    /**
     * Continues the bars of the piece laid before (used when no start position is set).
     */
    public final void setJoint(Joint joint) {
        this.joint = joint;
    }

    /**
     * @return where the bars end at the reference edge, for the next piece; null before a layout
     */
    public final Joint getJoint() {
        return endJoint;
    }

    /**
     * Starts a layout: empties bars, computes rotation from the laying direction and the start
     * point origin (floor coordinates).
     *
     * @param shift moves the start along (x) and across (y) the laying direction, may be null
     * @param center without a start position, moves the start by offsetForCycle (cycle given) or
     *            halfOffset, judged on the length of the reference edge
     */
    protected final void alignStart(Vector2d shift, boolean center, Double cycle) {
        if (region == null)
            throw new IllegalStateException("no region to lay");
        bars = new Vector();
        barsRef = new Vector();
        result = null;
        pieceCount = 0;

        double[][][] contours = region.toPointArrays();
        double[][] ring = contours[Math.max(0, Math.min(edgeContour, contours.length - 1))];
        int n = ring.length;
        double dirX;
        double dirY;
        double edgeLength = 0.0;
        Vector2d start;
        if (axis != null && (axis.x != 0.0f || axis.z != 0.0f)) {
            double len = Math.sqrt(axis.x * axis.x + axis.z * axis.z);
            dirX = axis.x / len;
            dirY = axis.z / len;
            start = (axisOrigin != null) ? new Vector2d(axisOrigin.x, axisOrigin.z) : new Vector2d(ring[0][0], ring[0][1]);
        } else {
            int s = ((edgeSegment % n) + n) % n;
            double[] p0 = ring[s];
            double[] p1 = ring[(s + 1) % n];
            dirX = p1[0] - p0[0];
            dirY = p1[1] - p0[1];
            edgeLength = Math.sqrt(dirX * dirX + dirY * dirY);
            if (edgeLength > 0.0) {
                dirX /= edgeLength;
                dirY /= edgeLength;
            } else {
                dirX = 1.0;
                dirY = 0.0;
            }
            start = reversed ? new Vector2d(p1[0], p1[1]) : new Vector2d(p0[0], p0[1]);
        }
        if (reversed) {
            dirX = -dirX;
            dirY = -dirY;
        }
        rotation = Math.atan2(-dirY, dirX);
        rotator = CoordinateSystem.createRotation(new Orientation(0f, 1f, 0f, (float) rotation));

        // offsets along and across the laying direction
        double along = 0.0;
        double across = 0.0;
        Vector2d base;
        if (startPosition != null) {
            base = startPosition;
            if (startCentered) {
                along -= xSteps[0] / 2.0;
                across -= ySteps[0] / 2.0;
            }
        } else {
            base = start;
            if (center)
                along -= (cycle != null) ? offsetForCycle(cycle, edgeLength, tolerance) : halfOffset(edgeLength, tolerance);
            if (joint != null)
                along -= joint.offset;
        }
        if (shift != null) {
            along += shift.x;
            across += shift.y;
        }
        // the frame's y axis is (-dirY, dirX) in the floor
        origin = new Vector2d(base.x + along * dirX - across * dirY, base.y + along * dirY + across * dirX);

        // part of the last bar that lies before the end of the reference edge
        endJoint = null;
        if (xSteps[0] > 0.0 && edgeLength > 0.0) {
            double startAlong = (origin.x - start.x) * dirX + (origin.y - start.y) * dirY;
            double rest = (edgeLength - startAlong) % xSteps[0];
            if (rest < 0.0)
                rest += xSteps[0];
            endJoint = new Joint(rest);
        }
    }

    /**
     * Turns the region and origin by angle into the pattern frame (x' = x cos + y sin, y' = y cos
     * - x sin, the 3D turn about y) and sets bounds and rotator.
     */
    protected final void rotate(double angle) {
        outline = turn(region, angle);
        origin = turn(origin.x, origin.y, angle);
        rotator = CoordinateSystem.createRotation(new Orientation(0f, 1f, 0f, (float) -angle));
        if (outline == null) {
            // nothing to lay: an empty box
            bounds = new LayingBounds(origin.x, origin.x - 1.0, origin.y, origin.y - 1.0);
            return;
        }
        bounds = null;
        Region part = outline;
        do {
            double[][][] contours = part.toPointArrays();
            for (int i = 0; i < contours.length; i++) {
                for (int j = 0; j < contours[i].length; j++) {
                    double x = contours[i][j][0];
                    double y = contours[i][j][1];
                    if (bounds == null) {
                        bounds = new LayingBounds(x, x, y, y);
                    } else {
                        bounds.minX = Math.min(bounds.minX, x);
                        bounds.maxX = Math.max(bounds.maxX, x);
                        bounds.minY = Math.min(bounds.minY, y);
                        bounds.maxY = Math.max(bounds.maxY, y);
                    }
                }
            }
            part = part.next;
        } while (part != outline);
    }

    /**
     * Turns a region of the pattern frame back into floor coordinates.
     */
    protected final Region buildResult(Region area, double rotation) {
        return turn(area, rotation);
    }

    /**
     * @param inside the box must also lie within the region
     * @return true when the box (pattern frame) overlaps no area covered so far
     */
    protected final boolean isFree(double x0, double y0, double x1, double y1, boolean inside) {
        Region box = Region.fromRing(box(x0, y0, x1, y1));
        if (box == null)
            return false;
        if (result != null && ParquetFloorBuilder.getArea(Region.booleanOp(box, result, 1)) > tolerance)
            return false;
        if (inside && ParquetFloorBuilder.getArea(Region.booleanOp(box, outline, 2)) > tolerance)
            return false;
        return true;
    }

    /**
     * Places a piece of the given kind with its corner at (x, y) of the pattern frame, clipped to
     * the region; each part of it goes to addBars.
     *
     * @param rotated the piece lies across the laying direction
     * @param mode the laying's direction bits, kept in the piece's modes
     * @return barsAdded 1 when nothing was placed (gaps, pieces outside), 0 for a whole piece, 2
     *         for a cut one
     */
    protected final BarRemainder addSegment(double x, double y, boolean rotated, int kind, int mode) {
        double w = rotated ? ySteps[kind] : xSteps[kind];
        double h = rotated ? xSteps[kind] : ySteps[kind];
        if (kind == 2 || w <= 0.0 || h <= 0.0)
            return new BarRemainder(1);
        return addPiece(box(x, y, x + w, y + h), rotated, kind, mode, x, y);
    }

    /**
     * Places a piece of the given outline (pattern frame, points snapped by snap) clipped to the
     * region, as addSegment does a bar.
     */
    protected final BarRemainder addPiece(double[][] corners, boolean rotated, int kind, int mode, double x, double y) {
        double minX = corners[0][0];
        double maxX = corners[0][0];
        double minY = corners[0][1];
        double maxY = corners[0][1];
        for (int j = 1; j < corners.length; j++) {
            minX = Math.min(minX, corners[j][0]);
            maxX = Math.max(maxX, corners[j][0]);
            minY = Math.min(minY, corners[j][1]);
            maxY = Math.max(maxY, corners[j][1]);
        }
        if (outline == null || minX > bounds.maxX || maxX < bounds.minX || minY > bounds.maxY || maxY < bounds.minY)
            return new BarRemainder(1);
        Region whole = Region.fromRing(corners);
        double full = ParquetFloorBuilder.getArea(whole);
        Region piece = Region.booleanOp(whole, outline, 1);
        double area = ParquetFloorBuilder.getArea(piece);
        if (area <= tolerance)
            return new BarRemainder(1);
        Region part = piece;
        do {
            double[][] ring = part.toPointArrays()[0];
            double[] poly = new double[ring.length * 3];
            for (int j = 0; j < ring.length; j++) {
                poly[j * 3] = ring[j][0];
                poly[j * 3 + 2] = ring[j][1];
            }
            addBars(poly, rotated, mode, kind, kind, x, y);
            part = part.next;
        } while (part != piece);
        if (closed)
            result = (result == null) ? piece : Region.booleanOp(result, piece, 0);
        if (area >= full - tolerance)
            return new BarRemainder(0, area, 0.0, 0, kind, edgeSegment);
        return new BarRemainder(2, area, full - area, 0, kind, edgeSegment);
    }

    /**
     * A gap row: nothing is laid there.
     *
     * @return how far the row goes on, one bar length
     */
    protected final double placeGap(double x, double y, boolean rotated, int kind) {
        return xSteps[0] > 0.0 ? xSteps[0] : bounds.maxX - x + 1.0;
    }

    /**
     * Keeps one placed part: a BarInfo in bars and its 3D shape in barsRef.
     *
     * @param poly x, y, z triples in the pattern frame (y is 0, z the frame's y)
     * @param visInfo the laying's direction bits
     * @param idx the bar kind (label, colour, textures)
     * @param edgeIdx the category of the BarInfo
     * @param offsetX corner of the unclipped piece
     */
    protected void addBars(double[] poly, boolean rotated, int visInfo, int idx, int edgeIdx, double offsetX, double offsetY) {
        int n = poly.length / 3;
        float[] local = new float[n * 3];
        double minX = poly[0];
        double maxX = poly[0];
        double minY = poly[2];
        double maxY = poly[2];
        double area2 = 0.0;
        for (int j = 0; j < n; j++) {
            local[j * 3] = (float) poly[j * 3];
            local[j * 3 + 2] = (float) poly[j * 3 + 2];
            minX = Math.min(minX, poly[j * 3]);
            maxX = Math.max(maxX, poly[j * 3]);
            minY = Math.min(minY, poly[j * 3 + 2]);
            maxY = Math.max(maxY, poly[j * 3 + 2]);
            int k = (j + 1) % n;
            area2 += poly[j * 3] * poly[k * 3 + 2] - poly[k * 3] * poly[j * 3 + 2];
        }
        float[] world = (rotator != null) ? rotator.rotate(local) : local;
        double[][] geo2D = new double[2][n];
        for (int j = 0; j < n; j++) {
            geo2D[0][j] = world[j * 3];
            geo2D[1][j] = world[j * 3 + 2];
        }
        Vector2d size = rotated ? new Vector2d(maxY - minY, maxX - minX) : new Vector2d(maxX - minX, maxY - minY);
        int turn = pieceCount++;
        String[] tex = textures[idx];
        StyleNode[] st = styles[idx];
        String texture = (tex != null && tex.length > 0) ? tex[turn % tex.length] : null;
        StyleNode style = (st != null && st.length > 0) ? st[turn % st.length] : null;
        int modes = (highlight ? 40 : 32) | (visInfo & 7);
        BarInfo bar = new BarInfo(labelTexts[idx], size, geo2D, new int[] { n }, barColors[idx], modes,
                edgeIdx, texture, world, style, item);
        bar.positive = Math.abs(area2) / 2.0 >= xSteps[idx] * ySteps[idx] - tolerance;
        bars.addElement(bar);

        Coordinate coordinate = (browser != null) ? browser.createCoordinate() : new Coordinate();
        coordinate.setPoints(local);
        int[] index = new int[n + 1];
        for (int j = 0; j < n; j++)
            index[j] = j;
        index[n] = -1;
        IndexedFaceSet face = (browser != null) ? browser.createGeometry() : new IndexedFaceSet();
        face.setCoordinate(coordinate);
        face.setCoordIndex(index);
        Shape shape = (browser != null) ? browser.createShape() : new Shape();
        shape.setGeometry(face);
        if (style instanceof Appearance)
            shape.setAppearance((Appearance) style);
        barsRef.addElement(shape);
    }

    /**
     * @return the 3D shapes of the pieces (pattern frame) under a placement that turns them by
     *         rotation into the floor
     */
    protected final Placement createPlacement(double rotation) {
        Placement placement = (browser != null) ? browser.createPlacement() : new Placement();
        placement.setRotation(new Orientation(0f, 1f, 0f, (float) rotation));
        for (int i = 0; i < barsRef.size(); i++)
            placement.addChild((Shape) barsRef.elementAt(i));
        return placement;
    }

    /**
     * Start shift for a repeating pattern: half a cycle when half of position, modulo the cycle,
     * lies above threshold and below half the cycle, else 0.
     */
    protected double offsetForCycle(Double cycle, double position, double threshold) {
        double length = cycle.doubleValue();
        double remainder = position / 2.0 % Math.abs(length);
        if (remainder > threshold && remainder < Math.abs(length) / 2.0)
            return length / 2.0;
        return 0.0;
    }

    /**
     * offsetForCycle with the bar length as cycle.
     */
    protected double halfOffset(double position, double threshold) {
        return offsetForCycle(new Double(xSteps[0]), position, threshold);
    }

    /**
     * Lays straight rows of the kind 0 bar over the bounds, starting at origin; every second row
     * is shifted by rowShift and takes kind 1 when centered.
     *
     * @param firstRow 0 or 1, the parity of the first row
     */
    protected final void layRows(ProgressListener listener, boolean rotated, double rowShift, int firstRow, int mode) {
        double w = rotated ? ySteps[0] : xSteps[0];
        double h = rotated ? xSteps[0] : ySteps[0];
        if (w <= 0.0 || h <= 0.0)
            return;
        // first column and row left of and below the bounds, in the phase of origin
        double x0 = origin.x - Math.ceil((origin.x - bounds.minX) / w) * w;
        double y0 = origin.y - Math.ceil((origin.y - bounds.minY) / h) * h;
        int rows = (int) ((bounds.maxY - y0) / h) + 1;
        if (listener != null)
            listener.updateStatus("", rows);
        for (int r = 0; r < rows; r++) {
            int row = r + firstRow;
            double shift = (row % 2 == 1) ? rowShift % w : 0.0;
            if (shift > 0.0)
                shift -= w;
            int kind = (centered && row % 2 == 1) ? 1 : 0;
            double y = y0 + r * h;
            for (int c = 0; x0 + shift + c * w <= bounds.maxX; c++)
                addSegment(x0 + shift + c * w, y, rotated, kind, mode);
            if (listener != null)
                listener.advance(1);
        }
        if (listener != null)
            listener.done();
    }

    private static double[][] box(double x0, double y0, double x1, double y1) {
        x0 = snap(x0);
        y0 = snap(y0);
        x1 = snap(x1);
        y1 = snap(y1);
        return new double[][] { { x0, y0 }, { x1, y0 }, { x1, y1 }, { x0, y1 } };
    }

    /**
     * Rounds to the grid of Region, half a step away from 0, so that its truncation keeps the
     * grid point: pieces that meet then share their edges.
     */
    protected static double snap(double value) {
        double step = Region.fromScaled(1);
        long n = Math.round(value / step);
        return (n + 0.5 * Long.signum(n)) * step;
    }

    private static Vector2d turn(double x, double y, double angle) {
        double c = Math.cos(angle);
        double s = Math.sin(angle);
        return new Vector2d(snap(x * c + y * s), snap(y * c - x * s));
    }

    /**
     * The region turned by angle (each part), null for none.
     */
    private static Region turn(Region area, double angle) {
        if (area == null)
            return null;
        Region turned = null;
        Region part = area;
        do {
            double[][][] contours = part.toPointArrays();
            for (int i = 0; i < contours.length; i++) {
                for (int j = 0; j < contours[i].length; j++) {
                    Vector2d p = turn(contours[i][j][0], contours[i][j][1], angle);
                    contours[i][j][0] = p.x;
                    contours[i][j][1] = p.y;
                }
            }
            Region r = Region.fromRings(contours);
            if (r != null)
                turned = (turned == null) ? r : Region.booleanOp(turned, r, 0);
            part = part.next;
        } while (part != area);
        return turned;
    }
}
