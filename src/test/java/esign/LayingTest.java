/*
 * Lays a 2 m x 1.5 m room of 3 m² with several laying classes through one helper. assertCovers
 * then checks that every vertex stays inside the room and that the piece areas add up to 3.
 * Further tests cover bar groups with gaps, a mitred border frieze driven by fields set on a floor
 * builder, and a room whose narrow wall makes the border fail.
 */
package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.belretra.parquet.pattern.FloorInstallation;
import com.belretra.x3d.Placement;
import com.belretra.x3d.Surface;

import java.util.Vector;

import org.junit.Test;

/**
 * Lays a 2 m x 1.5 m room with the laying algorithms and the border frieze.
 */
public class LayingTest {

    /**
     * 1 mm of slack on vertex bounds and on the inset area.
     */
    private static final double EPS = 1.0E-3;

    private static Region room() {
        // Corners in anticlockwise order; the room covers 2 x 1.5 = 3 m².
        return Region.fromRing(new double[][] { { 0, 0 }, { 2, 0 }, { 2, 1.5 }, { 0, 1.5 } });
    }

    /**
     * Shoelace area over parts[0] vertices, with x values in outline[0] and y values in
     * outline[1].
     */
    private static double area(BarInfo bar) {
        double sum = 0.0;
        int n = bar.parts[0];
        for (int j = 0; j < n; j++) {
            int k = (j + 1) % n;
            sum += bar.outline[0][j] * bar.outline[1][k] - bar.outline[0][k] * bar.outline[1][j];
        }
        return Math.abs(sum) / 2.0;
    }

    private static double max(double[] values) {
        // Needs at least one value; an empty array throws ArrayIndexOutOfBoundsException. The same
        // holds for min below.
        double max = values[0];
        for (int i = 1; i < values.length; i++)
            max = Math.max(max, values[i]);
        return max;
    }

    private static double min(double[] values) {
        double min = values[0];
        for (int i = 1; i < values.length; i++)
            min = Math.min(min, values[i]);
        return min;
    }

    /** The bars lie within the box and their areas add up to the given area. */
    private static void assertCovers(Vector bars, double minX, double minY, double maxX, double maxY, double area) {
        // Makes an empty result fail here rather than pass the area check whenever the expected
        // area is zero.
        assertTrue(bars.size() > 0);
        double sum = 0.0;
        for (int i = 0; i < bars.size(); i++) {
            BarInfo bar = (BarInfo) bars.elementAt(i);
            for (int j = 0; j < bar.parts[0]; j++) {
                assertTrue(bar.outline[0][j] > minX - EPS && bar.outline[0][j] < maxX + EPS);
                assertTrue(bar.outline[1][j] > minY - EPS && bar.outline[1][j] < maxY + EPS);
            }
            sum += area(bar);
        }
        assertEquals(area, sum, 0.01);
    }

    private static <T extends PatternBase> T lay(T laying, double length, double width) {
        // The calls run in this order: region, edge at the origin, bar sizes with two texture
        // files, then layout. The generic return hands callers back their own subclass, so they
        // can read its fields.
        laying.setRegion(room());
        laying.setEdge(0, 0);
        laying.initBars(length, width, null, new String[] { "oak_1.jpg", "oak_2.jpg" }, "oak", null);
        laying.layout(null);
        return laying;
    }

    @Test
    public void barBond12CoversRoom() {
        EdgeLayingItem laying = lay(new EdgeLayingItem(1, 0, null, null), 0.5, 0.07);
        assertCovers(laying.bars, 0, 0, 2, 1.5, 3.0);
        // The placement has one child per laid bar.
        Placement placement = laying.createPlacement((Shading) null);
        assertEquals(laying.bars.size(), placement.getChildren().length);
        assertEquals("Stabverband 1:2", laying.patternName);
        // the texture files are taken in turn
        assertEquals("oak_1.jpg", ((BarInfo) laying.bars.elementAt(0)).texture);
        assertEquals("oak_2.jpg", ((BarInfo) laying.bars.elementAt(1)).texture);
    }

    // Groups of two rows with 5 cm gaps after four bars: no row reaches an anchor past the room.
    @Test
    public void barGroupsStartAtTheirAnchor() {
        EdgeLayingItem laying = new EdgeLayingItem(0, 0, null, null);
        laying.setSpacing(0.05, 0.05);
        // The anchor at y = 10 lies far beyond the room's 1.5 m height, yet the cover must still
        // be the full 3 m².
        laying.configure(null, null, new Vector2d(0, 10), 4, -1, 2, -1, "oak", null);
        assertCovers(lay(laying, 0.5, 0.1).bars, 0, 0, 2, 1.5, 3.0);
    }

    @Test
    public void englishBondCoversRoom() {
        EnglishBondPattern laying = lay(new EnglishBondPattern(null, null), 0.9, 1.2);
        assertCovers(laying.bars, 0, 0, 2, 1.5, 3.0);
        // getElements must cover the room just as the bars do.
        assertCovers(laying.getElements(), 0, 0, 2, 1.5, 3.0);
    }

    @Test
    public void cubeCoversRoom() {
        CubePattern laying = lay(new CubePattern(null, null), 0.4, 0.1);
        assertCovers(laying.bars, 0, 0, 2, 1.5, 3.0);
        // the covered area is the room; its perimeter of 7 m is 17 tiles, halved
        assertNotNull(laying.getResult());
        // 7 / 0.4 = 17.5, so 17 whole tiles, and integer halving gives 17 / 2 = 8.
        assertEquals(8, laying.halfCount);
    }

    @Test
    public void herringboneCoversRoom() {
        HerringbonePattern laying = lay(new HerringbonePattern(1, null, null), 0.5, 0.1);
        assertCovers(laying.bars, 0, 0, 2, 1.5, 3.0);
    }

    @Test
    public void mitreBorderFrieze() throws Exception {
        FloorInstallation installation = new FloorInstallation();
        installation.addFriezeLayer(FloorBuilderTest.bond12(0.07));

        ParquetFloorBuilder floor = new ParquetFloorBuilder();
        floor.pattern = installation;
        // The builder's fields are set directly to a 0.5 m cell, a 0.07 m step and a 0.2 m border
        // width.
        floor.patternIndexBorder = 5;
        floor.cellSize = 0.5;
        floor.stepSize = 0.07;
        floor.borderWidth = 0.2;
        Region inset = floor.insetRegion(room());
        // The inset shrinks each side by the 0.2 m border: (2 - 0.4) x (1.5 - 0.4) = 1.6 x 1.1 =
        // 1.76 m².
        assertEquals(1.6 * 1.1, ParquetFloorBuilder.getArea(inset), EPS);

        assertTrue(new BorderFriesGenerator(floor).generateFries(new Surface(), room(), inset));
        // Four unused layer items and four rows of bars, as many as the room has sides.
        assertEquals(4, floor.layerItemsUnused.size());
        assertEquals(4, floor.installedBars.size());
        Vector bars = new Vector();
        for (int i = 0; i < floor.installedBars.size(); i++)
            bars.addAll((Vector) floor.installedBars.elementAt(i));
        // The strips together cover the room less the inset: 3.0 - 1.76 = 1.24 m².
        assertCovers(bars, 0, 0, 2, 1.5, 3.0 - 1.6 * 1.1);
        // the whole bars of the strips along the long sides lie along them
        for (int i = 0; i < bars.size(); i++) {
            BarInfo bar = (BarInfo) bars.elementAt(i);
            double[] y = bar.outline[1];
            // Pieces lying wholly at y ≤ 0.2 or at y ≥ 1.3 belong to the bottom or top strip. A
            // whole piece there must be only 0.07 m tall, the bar width, so it runs along x.
            if (bar.positive && (max(y) < 0.2 + EPS || min(y) > 1.3 - EPS))
                assertEquals(0.07, max(y) - min(y), EPS);
        }
        // The border region's first two offsets add up to the number of border pieces.
        assertEquals(bars.size(), floor.borderRegion.offsets[0] + floor.borderRegion.offsets[1], 0.0);

        // without a frieze layer no border is laid
        floor.clear();
        floor.pattern = new FloorInstallation();
        assertFalse(new BorderFriesGenerator(floor).generateFries(new Surface(), room(), inset));
    }

    // The inset of a 10 cm wall reaches out of the room: the border is not laid.
    @Test
    public void borderAlongShortWallFails() throws Exception {
        FloorInstallation installation = new FloorInstallation();
        installation.addMainLayer(FloorBuilderTest.bond12(0.1));
        installation.addFriezeLayer(FloorBuilderTest.bond12(0.07));
        installation.setBorderWidth(0.2);
        ParquetFloorBuilder floor = new ParquetFloorBuilder();
        floor.pattern = installation;
        // This quadrilateral's right wall runs from (4, 0) to (4, 0.1) and its left wall is 0.5 m
        // tall; with a 0.2 m border, generateParkett returns false.
        assertFalse(floor.generateParkett(Region.fromRing(new double[][] { { 0, 0 }, { 4, 0 }, { 4, 0.1 }, { 0, 0.5 } }), null));
    }
}
