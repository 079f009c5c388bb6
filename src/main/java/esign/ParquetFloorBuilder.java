package esign;

import com.belretra.parquet.pattern.FloorInstallation;
import com.belretra.parquet.pattern.InstallableItem;
import com.belretra.parquet.pattern.Pattern;
import com.belretra.parquet.pattern.PatternStrip;
import com.belretra.x3d.Appearance;
import com.belretra.x3d.Placement;
import com.belretra.x3d.StyleNode;
import com.belretra.x3d.Surface;
import com.belretra.x3d.X3DBrowser;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

/**
 * The parquet floor of a region ("Boden"): its laying settings and the laid bars. generateParkett
 * lays the floor installation (pattern) into a region: the pattern of the first main layer inside
 * the border with the laying class of its key, the first frieze layer in the border
 * (BorderFriesGenerator). The laid bars stay until the next laying or clear.
 */
public class ParquetFloorBuilder {

    /** Pattern keys of the laying types the laying classes handle, at their pattern index. */
    private static final String[] PATTERN_KEYS = { null, null, null, "tile", "parallel", "regular_1_2", "regular_1_3", "regular_1_4" };

    /** Points closer than this to the line through their neighbours are dropped by simplifyRegion. */
    private static final double STRAIGHT = 1.0E-4;

    /** Totals of the laid border pieces. */
    public LayingState borderRegion;
    /** Corner joint of the border: 0 mitre, 1 braided, 2 butt. */
    public int referenceSegmentIndex;
    /**
     * Why the last border failed: 8 braided or 16 butt corners need right angles, 512 pieces
     * overlap, are empty or cross the inset.
     */
    public int errorCode;
    /** Border pieces (PlacedPiece) waiting to be laid. */
    public Vector layerItemsUnused = new Vector();
    /** 1 lays the border in English bond. */
    public int mode;
    /** Laying type of the border: 3 tiles, 4 to 7 bar bond 1:1 to 1:4, 10 English bond. */
    public int patternIndexBorder;
    /** Alternate rows take the alternate bar kind. */
    public boolean centered;
    /** Bar length (English bond: laying width) and bar width (English bond: height of a block). */
    public double cellSize;
    public double stepSize;
    /** 3D appearances and texture files of the bars, taken in turn. */
    public StyleNode[] textureNames;
    public String[] materials;
    /** Label and 2D colour of the bars. */
    public String cycle;
    public Color beigeColor = new Color(222, 196, 150);
    public boolean lightmap;
    /** Pieces of less area are dropped. */
    public double tolerance = 1.0E-6;
    /** Gap sizes along a row and of a gap row. */
    public double spacingX;
    public double spacingY;
    /** Progress of building the floor, null for none. */
    public ProgressListener renderer;
    /** false once a laying failed. */
    public boolean succeeded = true;
    /** The 3D appearances of the texture files, shared by all floors. */
    public static final TextureCache textureCache = new TextureCache();

    /** Per laid piece: its bars (BarInfo), their 3D shapes and, for English bond, its bond bars. */
    public Vector installedBars = new Vector();
    public Vector installedBarsRef = new Vector();
    public Vector installedBarsAlt = new Vector();
    /** Laying axis and origin of the floor (3D, x and z used). */
    public Vector3 axis = new Vector3(1f, 0f, 0f);
    public Vector3 origin = new Vector3();
    public X3DBrowser x3dBrowser;
    /**
     * The floor installation: its first main layer is laid inside the border, its first frieze
     * layer in the border.
     */
    public FloorInstallation pattern;
    /** Width of the border, by which insetRegion shrinks a region. */
    public double borderWidth;
    /** The item set by installItem; ShapeLaying takes its key as the laying's name. */
    InstalledItem installedItem;

    private File textureDirectory = new File("textures");
    /** The 3D parquet of the last laying, null without one. */
    private Surface surface;
    private boolean rebuildRequired = true;

    public ParquetFloorBuilder() {
    }

    /**
     * An item installed for laying: its size, texture files and how it lies.
     */
    static final class InstalledItem {
        double length;
        double width;
        String key;
        String label;
        String[] textures;
        StyleNode[] styles;
        boolean crosswise;
        int index;
    }

    /**
     * Sets the item of a laying without a pattern index (ShapeLaying).
     *
     * @param textures texture files of the item
     * @param styles 3D appearances, may be null
     * @param crosswise the item lies across the laying direction
     * @param index the item's variant
     */
    public final void installItem(double length, double width, String key, String label, String[] textures,
            StyleNode[] styles, boolean crosswise, int index) {
        InstalledItem installed = new InstalledItem();
        installed.length = length;
        installed.width = width;
        installed.key = key;
        installed.label = label;
        installed.textures = textures;
        installed.styles = styles;
        installed.crosswise = crosswise;
        installed.index = index;
        installedItem = installed;
    }

    public final File getTextureDirectory() {
        return textureDirectory;
    }

    /**
     * The browser that makes the 3D nodes of the next laying, null for none.
     */
    public final void setBrowser(X3DBrowser browser) {
        x3dBrowser = browser;
    }

    /**
     * @return the 3D parquet (placements of the laid pieces), null when nothing is laid
     */
    public final Surface getSurface() {
        return surface;
    }

    /**
     * true makes the next update of the region lay the floor anew.
     */
    public final void setRebuildRequired(boolean rebuildRequired) {
        this.rebuildRequired = rebuildRequired;
    }

    public final boolean isRebuildRequired() {
        return rebuildRequired;
    }

    /**
     * @return per laid piece a Vector of its bars (BarInfo), empty when nothing is laid
     */
    public final Vector getBars() {
        return installedBars;
    }

    /**
     * Takes laid bars: per piece a Vector of its bars and the 3D shapes of them (may be null).
     */
    public final void setInstalledBars(Vector bars, Vector connectors) {
        installedBars = bars;
        installedBarsRef = connectors;
    }

    /**
     * @return all bars of all pieces in one list, null when there are none
     */
    public final List getAllBars() {
        ArrayList all = new ArrayList();
        for (int i = 0; i < installedBars.size(); i++) {
            Vector bars = (Vector) installedBars.elementAt(i);
            if (bars != null)
                all.addAll(bars);
        }
        return all.isEmpty() ? null : all;
    }

    /**
     * @return the bars for the host program: [0] float[][] the x, y, z triples of each bar, [1]
     *         String[] the texture files, [2] int[] per bar the index of its texture file; null
     *         when nothing is laid
     */
    public final Object[] getBarData() {
        List bars = getAllBars();
        if (bars == null)
            return null;
        float[][] nodes = new float[bars.size()][];
        int[] faces = new int[bars.size()];
        Vector names = new Vector();
        for (int i = 0; i < bars.size(); i++) {
            BarInfo bar = (BarInfo) bars.get(i);
            nodes[i] = bar.points;
            int index = names.indexOf(bar.texture);
            if (index == -1) {
                index = names.size();
                names.addElement(bar.texture);
            }
            faces[i] = index;
        }
        return new Object[] { nodes, (String[]) names.toArray(new String[names.size()]), faces };
    }

    /**
     * Drops the laid bars; the floor is then laid anew on the next update.
     */
    public final void clear() {
        installedBars = new Vector();
        installedBarsRef = new Vector();
        installedBarsAlt = new Vector();
        layerItemsUnused = new Vector();
        borderRegion = null;
        errorCode = 0;
        succeeded = true;
        surface = null;
        rebuildRequired = true;
    }

    /**
     * @return the part of the area inside the border of the installation (null when the border
     *         leaves none), the area itself without a frieze
     */
    public final Region getMainArea(Region area) {
        borderWidth = (pattern != null && pattern.getStripCount() > 0) ? pattern.getBorderWidth() : 0.0;
        return insetRegion(area);
    }

    /**
     * Lays the installation into the area: the laying runs along axis from origin, or from the
     * start point when one is given.
     *
     * @param startPoint corner of the first bar, null for origin
     * @return false when there is nothing to lay (no pattern, no item, no area inside the border)
     *         or the border failed (errorCode)
     */
    public final boolean generateParkett(Region area, Vector2d startPoint) {
        clear();
        rebuildRequired = false;
        Region main = getMainArea(area);
        Pattern mainPattern = (pattern != null && !pattern.getMainLayers().isEmpty())
                ? ((PatternStrip) pattern.getMainLayers().get(0)).getPattern() : null;
        InstallableItem item = (mainPattern != null) ? mainPattern.getItem(0) : null;
        if (main == null || item == null || mainPattern.getDefinition() == null) {
            succeeded = false;
            return false;
        }
        surface = new Surface();
        String[] textures = item.loadLines(getTextureDirectory());
        StyleNode[] styles = textureCache.getStyles(textures, x3dBrowser);
        PatternBase laying = createLaying(mainPattern, mainPattern.getDefinition().getKey(), item, textures, styles);
        laying.setRegion(main);
        laying.axis = axis;
        laying.axisOrigin = origin;
        laying.initBars(item.getLength(), item.getWidth(), styles, textures, item.getLabel(), beigeColor);
        laying.setLightmap(lightmap);
        laying.setTolerance(tolerance);
        laying.setSpacing(spacingX, spacingY);
        if (startPoint != null)
            laying.setPosition(startPoint, false);
        Placement placement = laying.createPlacement((renderer != null) ? new Shading(renderer, 50) : null);
        laying.finish();
        installedBars.addElement(laying.bars);
        installedBarsRef.addElement(laying.barsRef);
        installedBarsAlt.addElement(null);
        surface.addPlacement(placement);

        if (main != area) {
            Pattern frieze = pattern.getStrip(0).getPattern();
            InstallableItem friezeItem = (frieze != null) ? frieze.getItem(0) : null;
            if (friezeItem == null || frieze.getDefinition() == null) {
                succeeded = false;
                return false;
            }
            referenceSegmentIndex = pattern.getCornerJoint();
            patternIndexBorder = getPatternIndex(frieze.getDefinition().getKey());
            cellSize = friezeItem.getLength();
            stepSize = friezeItem.getWidth();
            materials = friezeItem.loadLines(getTextureDirectory());
            textureNames = textureCache.getStyles(materials, x3dBrowser);
            cycle = friezeItem.getLabel();
            if (!new BorderFriesGenerator(this).generateFries(surface, area, main))
                succeeded = false;
        }
        return succeeded;
    }

    /**
     * The laying class of the pattern key: tiles, bar bonds 1:1 to 1:4, herringbone (single,
     * double, triple), chessboard ("Würfel"); any other pattern is laid as its definition draws it
     * (ShapeLaying).
     */
    private PatternBase createLaying(Pattern pattern, String key, InstallableItem item, String[] textures, StyleNode[] styles) {
        int index = getPatternIndex(key);
        if (index == 3) {
            TileLayingItem tiles = new TileLayingItem(x3dBrowser, 0, item);
            tiles.setCentered(centered);
            return tiles;
        }
        if (index >= 4) {
            EdgeLayingItem bond = new EdgeLayingItem(index - 4, 0, x3dBrowser, item);
            bond.setCentered(centered);
            return bond;
        }
        if ("herringbone".equals(key))
            return new HerringbonePattern(1, x3dBrowser, item);
        if ("double_herringbone".equals(key))
            return new HerringbonePattern(2, x3dBrowser, item);
        if ("tripple_herringbone".equals(key))
            return new HerringbonePattern(3, x3dBrowser, item);
        if ("chessboard".equals(key))
            return new CubePattern(x3dBrowser, item);
        installItem(item.getLength(), item.getWidth(), key, item.getLabel(), textures, styles, item.getAlignment() == 3, item.getIndex());
        ShapeLaying shapes = new ShapeLaying(x3dBrowser, this);
        shapes.setPattern(pattern);
        return shapes;
    }

    /**
     * The 3D appearances of texture files, one per file, shared by the bars that show it; beyond
     * the cache size the least recently used are dropped.
     */
    public static final class TextureCache {
        private int cacheSize = 6;
        private final LinkedHashMap appearances = new LinkedHashMap(16, 0.75f, true);

        public final synchronized void setCacheSize(int cacheSize) {
            this.cacheSize = cacheSize;
            trim();
        }

        /**
         * @return the appearances of the files, in their order; null for no files
         */
        public final synchronized StyleNode[] getStyles(String[] textures, X3DBrowser browser) {
            if (textures == null)
                return null;
            StyleNode[] styles = new StyleNode[textures.length];
            for (int i = 0; i < textures.length; i++) {
                Appearance appearance = (Appearance) appearances.get(textures[i]);
                if (appearance == null) {
                    appearance = (browser != null) ? browser.createAppearance() : new Appearance();
                    appearances.put(textures[i], appearance);
                }
                styles[i] = appearance;
            }
            trim();
            return styles;
        }

        private void trim() {
            Iterator it = appearances.keySet().iterator();
            while (appearances.size() > Math.max(0, cacheSize) && it.hasNext()) {
                it.next();
                it.remove();
            }
        }
    }

    /**
     * @return the region shrunk by borderWidth (holes grown), the region itself for no border
     */
    public final Region insetRegion(Region area) {
        if (area == null || borderWidth == 0.0)
            return area;
        Region inset = null;
        Region part = area;
        do {
            double[][][] contours = part.toPointArrays();
            for (int i = 0; i < contours.length; i++) {
                // outer contours move into themselves, holes out of themselves
                double d = (signedArea(contours[i]) < 0.0) ? borderWidth : -borderWidth;
                contours[i] = offsetRing(contours[i], (i == 0) ? d : -d);
            }
            Region r = Region.fromRings(contours);
            if (r != null)
                inset = (inset == null) ? r : Region.booleanOp(inset, r, 0);
            part = part.next;
        } while (part != area);
        return inset;
    }

    /**
     * @return the pattern index (laying type) of a pattern key, -1 for a pattern without one
     */
    public static int getPatternIndex(String key) {
        if (key == null)
            return -1;
        for (int i = 0; i < PATTERN_KEYS.length; i++) {
            if (key.equals(PATTERN_KEYS[i]))
                return i;
        }
        return -1;
    }

    /**
     * @return the area of the region (all parts, holes taken off), 0 for null
     */
    public static double getArea(Region area) {
        if (area == null)
            return 0.0;
        double sum = 0.0;
        Region part = area;
        do {
            double[][][] contours = part.toPointArrays();
            for (int i = 0; i < contours.length; i++) {
                double a = Math.abs(signedArea(contours[i]));
                sum += (i == 0) ? a : -a;
            }
            part = part.next;
        } while (part != area);
        return sum;
    }

    /**
     * @return the largest distance between two points of the ring
     */
    public static double getMaxDiameter(double[][] ring) {
        double max = 0.0;
        for (int i = 0; i < ring.length; i++) {
            for (int j = i + 1; j < ring.length; j++) {
                double dx = ring[i][0] - ring[j][0];
                double dy = ring[i][1] - ring[j][1];
                max = Math.max(max, dx * dx + dy * dy);
            }
        }
        return Math.sqrt(max);
    }

    /**
     * @return the region without repeated points and points on a straight line between their
     *         neighbours; the order of the remaining points is kept
     */
    public static Region simplifyRegion(Region area) {
        if (area == null)
            return null;
        Region simple = null;
        Region part = area;
        do {
            double[][][] contours = part.toPointArrays();
            for (int i = 0; i < contours.length; i++)
                contours[i] = dropStraightPoints(contours[i]);
            Region r = Region.fromRings(contours);
            if (r != null)
                simple = (simple == null) ? r : Region.booleanOp(simple, r, 0);
            part = part.next;
        } while (part != area);
        return simple;
    }

    private static double[][] dropStraightPoints(double[][] ring) {
        Vector points = new Vector();
        for (int i = 0; i < ring.length; i++)
            points.addElement(ring[i]);
        boolean dropped = true;
        while (dropped && points.size() > 3) {
            dropped = false;
            for (int i = 0; i < points.size() && points.size() > 3; i++) {
                double[] a = (double[]) points.elementAt((i - 1 + points.size()) % points.size());
                double[] p = (double[]) points.elementAt(i);
                double[] b = (double[]) points.elementAt((i + 1) % points.size());
                if (distanceToSegment(p, a, b) < STRAIGHT) {
                    points.removeElementAt(i);
                    dropped = true;
                    i--;
                }
            }
        }
        return (double[][]) points.toArray(new double[points.size()][]);
    }

    private static double distanceToSegment(double[] p, double[] a, double[] b) {
        double dx = b[0] - a[0];
        double dy = b[1] - a[1];
        double len2 = dx * dx + dy * dy;
        double t = (len2 == 0.0) ? 0.0 : ((p[0] - a[0]) * dx + (p[1] - a[1]) * dy) / len2;
        t = Math.max(0.0, Math.min(1.0, t));
        double ex = a[0] + t * dx - p[0];
        double ey = a[1] + t * dy - p[1];
        return Math.sqrt(ex * ex + ey * ey);
    }

    /**
     * Shoelace sum: positive for counter-clockwise rings (x right, y up).
     */
    private static double signedArea(double[][] ring) {
        double sum = 0.0;
        for (int i = 0; i < ring.length; i++) {
            double[] a = ring[i];
            double[] b = ring[(i + 1) % ring.length];
            sum += a[0] * b[1] - b[0] * a[1];
        }
        return sum / 2.0;
    }

    /**
     * Moves every edge by d to its right (to its left for negative d) and joins the moved edges
     * at their crossings.
     */
    private static double[][] offsetRing(double[][] ring, double d) {
        int n = ring.length;
        double[][] moved = new double[n][];
        for (int i = 0; i < n; i++) {
            double[] n1 = rightNormal(ring[(i - 1 + n) % n], ring[i]);
            double[] n2 = rightNormal(ring[i], ring[(i + 1) % n]);
            double[] p = ring[i];
            double denominator = 1.0 + n1[0] * n2[0] + n1[1] * n2[1];
            if (denominator < 1.0E-9) {
                // the ring turns back here
                moved[i] = new double[] { p[0] + d * n1[0], p[1] + d * n1[1] };
            } else {
                moved[i] = new double[] { p[0] + d * (n1[0] + n2[0]) / denominator, p[1] + d * (n1[1] + n2[1]) / denominator };
            }
        }
        return moved;
    }

    private static double[] rightNormal(double[] a, double[] b) {
        double dx = b[0] - a[0];
        double dy = b[1] - a[1];
        double len = Math.sqrt(dx * dx + dy * dy);
        if (len == 0.0)
            return new double[] { 0.0, 0.0 };
        return new double[] { dy / len, -dx / len };
    }
}
