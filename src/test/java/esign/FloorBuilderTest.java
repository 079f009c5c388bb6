/*
 * Lays parquet into floor regions and checks the result mainly by summing piece areas with a
 * shoelace helper and comparing the sum with the room's area. Each test builds a region through
 * room() or a wall command, gives its floor builder an installation whose layers come from bond12
 * or a pattern factory, and lays it. It then checks rebuild and clearing, undo, the XML round trip
 * of the chosen pattern, the border frieze, and the saving and loading of textures, including
 * textures imported from a scene file. Representation building on the shared factory is switched
 * off before each test and back on after it.
 */
package esign;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belretra.eroom.EroomViewer;
import com.belretra.eroom.FloorRegion;
import com.belretra.eroom.Parameter;
import com.belretra.eroom.ParameterGroup;
import com.belretra.eroom.RepresentationFactory;
import com.belretra.eroom.command.AddOpenWallGroupCmd;
import com.belretra.eroom.command.AddRegionCmd;
import com.belretra.parquet.pattern.FloorInstallation;
import com.belretra.parquet.pattern.Pattern;
import com.belretra.parquet.pattern.PatternDefinition;
import com.belretra.parquet.pattern.PatternStrip;
import com.belretra.util.UndoManager;
import com.belretra.xml.XMLWriter;

import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The floor of a 4 m x 3 m room of four walls, laid in a 1:2 bar bond of 0.5 m x 0.1 m bars.
 */
public class FloorBuilderTest {

    /**
     * A fresh directory for each test, deleted afterwards; the texture and scene-import tests
     * write their files into it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void withoutRepresentations() {
        // The factory is a singleton shared by every test, so these flags persist;
        // restoreRepresentations must turn them back on or later tests in the same JVM would run
        // with them off.
        RepresentationFactory.getInstance().setCreateRepresentation2D(false);
        RepresentationFactory.getInstance().setCreateRepresentation3D(false);
    }

    @After
    public void restoreRepresentations() {
        // Sets both flags to true unconditionally, whatever they held before the test ran.
        RepresentationFactory.getInstance().setCreateRepresentation2D(true);
        RepresentationFactory.getInstance().setCreateRepresentation3D(true);
    }

    private static FloorRegion room() {
        // A region built on a viewer with no parent; the tests expect it to cover 4 x 3 = 12
        // square metres.
        return Rooms.add(new EroomViewer(null), 0, 4, 3);
    }

    /**
     * Builds a one-item strip from a definition keyed "regular_1_2" and an item 0.5 m long of the
     * given width. The strip's private "pattern" field is set by reflection, so renaming that
     * field makes every caller fail with NoSuchFieldException. The helper is package-visible
     * because LayingTest reuses it.
     */
    static PatternStrip bond12(double width) throws Exception {
        PatternDefinition definition = new PatternDefinition();
        definition.setKey("regular_1_2");
        Pattern pattern = new Pattern();
        pattern.setDefinition(definition);
        pattern.setItem(0, new PatternItem("oak", 0.5, width));
        PatternStrip strip = new PatternStrip();
        Field field = PatternStrip.class.getDeclaredField("pattern");
        field.setAccessible(true);
        field.set(strip, pattern);
        return strip;
    }

    /**
     * Shoelace area of each piece, summed; outline[0] holds the x values, outline[1] the y values,
     * and parts[0] is the vertex count. For the unit square (0,0),(1,0),(1,1),(0,1) the cross
     * terms are 0, 1, 1, 0, so the area is 2 / 2 = 1. The absolute value lets clockwise and
     * anticlockwise outlines count alike.
     */
    private static double area(List bars) {
        double sum = 0.0;
        for (int i = 0; i < bars.size(); i++) {
            BarInfo bar = (BarInfo) bars.get(i);
            int n = bar.parts[0];
            double a = 0.0;
            for (int j = 0; j < n; j++) {
                int k = (j + 1) % n;
                a += bar.outline[0][j] * bar.outline[1][k] - bar.outline[0][k] * bar.outline[1][j];
            }
            sum += Math.abs(a) / 2.0;
        }
        return sum;
    }

    @Test
    public void regionGetsItsFloorLaidAndRebuiltOnDemand() throws Exception {
        FloorRegion region = room();
        ParquetFloorBuilder boden = region.getBoden();
        // without a pattern nothing is laid
        region.setParquet();
        assertTrue(((Vector) region.getObjectData()).isEmpty());
        assertNull(boden.getBarData());

        FloorInstallation installation = new FloorInstallation();
        installation.addMainLayer(bond12(0.1));
        // Assigned directly, this installation is what the following setParquet lays.
        boden.pattern = installation;
        region.setParquet();
        List bars = boden.getAllBars();
        // 12.0 = 4 m x 3 m; the 0.01 tolerance absorbs rounding in the cut outlines.
        assertEquals(12.0, area(bars), 0.01);
        assertTrue(region.bodenChanged2D && region.bodenChanged3D);
        assertEquals(1, boden.getSurface().getPlacements().length);
        Object[] data = boden.getBarData();
        // The bar data holds one entry per piece, both in its float outline array at index 0 and
        // in its int array at index 2.
        assertEquals(bars.size(), ((float[][]) data[0]).length);
        assertEquals(bars.size(), ((int[]) data[2]).length);

        // the statistics of the item: whole bars and cut pieces
        SegmentStatistics statistics = new SegmentStatistics((BarInfo) bars.get(0));
        // Bar 0 seeds the statistics through the constructor, so it is counted into whole here and
        // the loop starts at index 1; a piece marked positive is a whole bar, and the rest are cut
        // pieces.
        int whole = ((BarInfo) bars.get(0)).positive ? 1 : 0;
        for (int i = 1; i < bars.size(); i++) {
            statistics.accumulate((BarInfo) bars.get(i));
            whole += ((BarInfo) bars.get(i)).positive ? 1 : 0;
        }
        assertEquals(whole, statistics.getPosCount());
        assertEquals(bars.size(), statistics.getPosCount() + statistics.getNegCount());
        // Each whole bar is 0.5 m long, so 20 whole bars, for example, must give a positive length
        // of 10.0 m.
        assertEquals(whole * 0.5, statistics.getPosLength(), 1.0E-6);

        // kept until a rebuild is required
        Vector laid = boden.getBars();
        // Without the rebuild flag the update keeps the very same Vector. After
        // setRebuildRequired(true) a new Vector is laid, with the same piece count because room
        // and pattern are unchanged.
        region.doUpdateParquet();
        assertSame(laid, boden.getBars());
        boden.setRebuildRequired(true);
        region.doUpdateParquet();
        assertNotSame(laid, boden.getBars());
        assertEquals(bars.size(), boden.getAllBars().size());

        region.clearParquet();
        // After clearParquet, getAllBars returns null rather than an empty list.
        assertNull(boden.getAllBars());
    }

    // Pieces inside the room cover it without overlap; the whole ones are the preview's pieces.
    @Test
    public void definitionLaidAsItsPreviewDrawsIt() throws Exception {
        FloorRegion region = room();
        // Every piece must stay inside the room, and the whole pieces must show all four sizes
        // listed below.
        List bars = Rooms.lay(region, PatternFactory.createOldGermanClassic("old_german_classic"), new PatternItem("oak", 0.5, 0.07));
        assertEquals(12.0, area(bars), 0.01);
        // bar, square of the bar length, crosswise bar, small square
        String[] sizes = { "0.50x0.07", "0.50x0.50", "0.07x0.50", "0.07x0.07" };
        boolean[] seen = new boolean[sizes.length];
        for (int i = 0; i < bars.size(); i++) {
            BarInfo bar = (BarInfo) bars.get(i);
            // Starts as an inverted box beyond the room's extent, so the first vertex replaces all
            // four values.
            double[] box = { 9, 9, -9, -9 };
            for (int j = 0; j < bar.parts[0]; j++) {
                box[0] = Math.min(box[0], bar.outline[0][j]);
                box[1] = Math.min(box[1], bar.outline[1][j]);
                box[2] = Math.max(box[2], bar.outline[0][j]);
                box[3] = Math.max(box[3], bar.outline[1][j]);
            }
            // Every vertex must lie within 0..4 by 0..3, with 1 mm of slack for rounding.
            assertTrue(box[0] > -1.0E-3 && box[1] > -1.0E-3 && box[2] < 4.001 && box[3] < 3.001);
            if (bar.positive) {
                // Locale.ROOT forces a decimal point, so the key matches the sizes entries under
                // any default locale. Rounding to two places absorbs float noise: a width of
                // 0.0700001, for example, prints as 0.07.
                String size = String.format(java.util.Locale.ROOT, "%.2fx%.2f", box[2] - box[0], box[3] - box[1]);
                int k = java.util.Arrays.asList(sizes).indexOf(size);
                assertTrue(size, k >= 0);
                seen[k] = true;
            }
        }
        assertArrayEquals(new boolean[] { true, true, true, true }, seen);

        // the honeycomb: hexagons 0.3 m across the flats
        bars = Rooms.lay(region, PatternFactory.createNewcastle("newcastle"), new PatternItem("oak", 0.3, 0.3));
        assertEquals(12.0, area(bars), 0.01);
        int whole = 0;
        for (int i = 0; i < bars.size(); i++) {
            BarInfo bar = (BarInfo) bars.get(i);
            if (bar.positive) {
                whole++;
                assertEquals(6, bar.parts[0]);
                // A regular hexagon 0.3 m across the flats has an area of (√3 / 2) x 0.3² ≈ 0.0779
                // m², and each whole piece must have six corners.
                assertEquals(Math.sqrt(3.0) / 2.0 * 0.09, area(java.util.Collections.singletonList(bar)), 1.0E-4);
            }
        }
        // 12 / 0.0779 leaves room for at most about 154 hexagons, so the threshold asks for well
        // over half of them whole; the message reports both counts on failure.
        assertTrue("" + whole + " of " + bars.size(), whole > 100);
    }

    @Test
    public void regionTakesItsPatternFromTheRoomsList() throws Exception {
        FloorRegion region = room();
        EroomViewer room = region.getRoom();
        FloorInstallation installation = new FloorInstallation();
        installation.addMainLayer(bond12(0.1));
        // Index 0 holds an empty installation and index 1 the bond, so choosing the value 1 must
        // resolve to the bond instance.
        DefaultListModel patterns = new DefaultListModel();
        patterns.addElement(new FloorInstallation());
        patterns.addElement(installation);
        room.setPatterns(patterns);
        // The first parameter of the region's first group serves as the pattern choice.
        Parameter parameter = (Parameter) ((ParameterGroup) region.getParameterGroups().get(0))
                .getParameters().get(0);
        // Clearing the shared undo history first makes the undo below revert exactly this setValue
        // and nothing left over from earlier tests.
        UndoManager.getInstance().discardAllEdits();
        parameter.setValue(region, Integer.valueOf(1));
        assertSame(installation, region.getBoden().pattern);
        assertEquals(12.0, area(region.getBoden().getAllBars()), 0.01);
        UndoManager.getInstance().undo();
        assertNull(region.getBoden().pattern);
        assertNull(region.getBoden().getAllBars());

        // the choice is written as its index in the list and found again on loading
        parameter.setValue(region, Integer.valueOf(1));
        StringWriter out = new StringWriter();
        room.writeXML(new XMLWriter(out));
        EroomViewer loaded = new EroomViewer(null);
        // The loading viewer gets the same list, so reading index 1 back must yield the identical
        // installation, as assertSame checks.
        loaded.setPatterns(patterns);
        loaded.readXML(new ByteArrayInputStream(out.toString().getBytes("UTF-8")));
        List objects = loaded.getObjects();
        FloorRegion read = null;
        for (int i = 0; i < objects.size(); i++)
            if (objects.get(i) instanceof FloorRegion)
                read = (FloorRegion) objects.get(i);
        assertSame(installation, read.getBoden().pattern);
        assertEquals(Integer.valueOf(1), read.getPattern());
    }

    /**
     * A 6 m x 6 m room round a 2 m x 1 m pillar, drawn as one wall group out along a partition,
     * round the pillar and back; a region dragged across the partition, the rest laid.
     */
    @Test
    public void roomAroundPillarTakesRegionAndParquet() throws Exception {
        EroomViewer room = new EroomViewer(null);
        room.setCommand(new AddOpenWallGroupCmd());
        // The clicks walk the outer square (0,0)-(0,6)-(6,6)-(6,0) and return along the bottom to
        // (3,0). They run up the partition to (3,2), circle the pillar (4,2)-(4,3)-(2,3)-(2,2),
        // and retrace the partition down to (3,0) and back to (0,0). The pillar spans x 2..4 and y
        // 2..3, which is 2 m².
        double[][] clicks = { { 0, 0 }, { 0, 6 }, { 6, 6 }, { 6, 0 }, { 3, 0 }, { 3, 2 }, { 4, 2 }, { 4, 3 },
                { 2, 3 }, { 2, 2 }, { 3, 2 }, { 3, 0 }, { 0, 0 } };
        // One press event, on a throwaway panel with button 1, serves every click; the coordinates
        // reach mousePressed separately.
        MouseEvent press = new MouseEvent(new JPanel(), MouseEvent.MOUSE_PRESSED, 0L, 0, 0, 0, 1, false,
                MouseEvent.BUTTON1);
        for (int i = 0; i < clicks.length; i++)
            room.getCommand().mousePressed(press, clicks[i][0], clicks[i][1]);
        room.setCommand(new AddRegionCmd());
        // The press at (2, 0.5) and release at (4, 1.5) drag out a 2 m x 1 m region straddling the
        // partition at x = 3.
        room.getCommand().mousePressed(press, 2, 0.5);
        room.getCommand().mouseReleased(press, 4, 1.5);

        Vector regions = ((FloorRegion) room.getSelectedObjects().lastElement()).getFloor().getFloorRegions();
        // The floor then holds two regions, the dragged one and the rest; the test takes the rest
        // from index 0.
        assertEquals(2, regions.size());
        FloorRegion rest = (FloorRegion) regions.elementAt(0);
        FloorInstallation installation = new FloorInstallation();
        installation.addMainLayer(bond12(0.1));
        rest.getBoden().pattern = installation;
        rest.setParquet();
        // 36 less the pillar and the region, 2 each
        assertEquals(32.0, area(rest.getBoden().getAllBars()), 0.01);
    }

    @Test
    public void borderFriezeAroundTheMainArea() throws Exception {
        FloorRegion region = room();
        FloorInstallation installation = new FloorInstallation();
        installation.addMainLayer(bond12(0.1));
        installation.addFriezeLayer(bond12(0.1));
        // With a 0.2 m border on each side the main area shrinks to (4 - 0.4) x (3 - 0.4) = 3.6 x
        // 2.6 = 9.36 m².
        installation.setBorderWidth(0.2);
        region.getBoden().pattern = installation;
        assertEquals(3.6 * 2.6, ParquetFloorBuilder.getArea(region.substractBorderFromArea()), 1.0E-3);

        region.setParquet();
        Vector pieces = region.getBoden().getBars();
        // the main area and four border strips
        assertEquals(5, pieces.size());
        // Element 0 is the main area's list covering 9.36 m²; together with the four strips, all
        // pieces still cover the full 12.
        assertEquals(3.6 * 2.6, area((List) pieces.elementAt(0)), 0.01);
        assertEquals(12.0, area(region.getBoden().getAllBars()), 0.01);
    }

    @Test
    public void barTexturesWrittenAndReadBack() throws Exception {
        FloorRegion region = room();
        FloorInstallation installation = new FloorInstallation();
        installation.addMainLayer(bond12(0.1));
        region.getBoden().pattern = installation;
        region.setParquet();
        List bars = region.getBoden().getAllBars();
        String[] textures = new String[bars.size()];
        for (int i = 0; i < bars.size(); i++)
            ((BarInfo) bars.get(i)).texture = textures[i] = (i % 3 == 0) ? "oak_1.jpg" : "oak_2.jpg";

        File file = new File(folder.getRoot(), "textures.xml");
        List floors = java.util.Collections.singletonList(region.getBoden());
        new RegionConverter(floors).saveTo(file);
        for (int i = 0; i < bars.size(); i++)
            ((BarInfo) bars.get(i)).texture = null;
        new RegionConverter(floors).loadFrom(file);
        for (int i = 0; i < bars.size(); i++)
            assertEquals(textures[i], ((BarInfo) bars.get(i)).texture);
    }

    @Test
    public void rendermanSceneImportsIntoBars() throws Exception {
        // An empty texture file at fullsize/wpl019/f1full.jpg; the test expects the scene's
        // texture name "wpl019_f1full" to resolve to this path.
        File root = folder.newFolder("fullsize");
        File texture = new File(root, "wpl019" + File.separator + "f1full.jpg");
        texture.getParentFile().mkdirs();
        texture.createNewFile();
        File rib = new File(folder.getRoot(), "scene.rib");
        FileWriter writer = new FileWriter(rib);
        // A minimal scene of two surfaces, each followed by one unit-square polygon; the first
        // surface names the texture above and the second names "gap".
        writer.write("# two bars\nFormat 640 480 1\nScale 1 -1 1\n"
                + "ConcatTransform [1 0 0 0 0 1 0 0 0 0 1 0 2 0 0 1]\nWorldBegin\n"
                + "Surface \"paintedplastic\" \"Ka\" [1.0] \"texturename\" [\"wpl019_f1full\"]\n"
                + "Polygon \"P\" 0 0 0 1 0 0 1 1 0 0 1 0 \"st\" 0 0 1 0 1 1 0 1\n"
                + "Surface \"paintedplastic_fuge\" \"texturename\" [\"gap\"]\n"
                + "Polygon \"P\" 1 0 0 2 0 0 2 1 0 1 1 0 \"st\" 0 0 1 0 1 1 0 1\n");
        writer.close();
        File dest = new File(folder.getRoot(), "scene.xml");
        RendermanReader.convertFile(rib, dest, root);

        ParquetFloorBuilder floor = new ParquetFloorBuilder();
        Vector bars = new Vector();
        // Two blank pieces in one row receive the imported textures, the first piece from the
        // first surface and the second from the second.
        bars.add(new BarInfo(null, null, null, null, null, 0, 0, null, null, null, null));
        bars.add(new BarInfo(null, null, null, null, null, 0, 0, null, null, null, null));
        Vector rows = new Vector();
        rows.add(bars);
        floor.setInstalledBars(rows, new Vector());
        new RegionConverter(java.util.Collections.singletonList(floor)).loadFrom(dest);
        assertEquals(texture.getPath(), ((BarInfo) bars.get(0)).texture);
        // no file found: the bare texture name
        assertEquals("gap", ((BarInfo) bars.get(1)).texture);

        // a source that cannot be read saves nothing
        File none = new File(folder.getRoot(), "none.xml");
        RendermanReader.convertFile(new File(folder.getRoot(), "none.rib"), none, root);
        assertFalse(none.exists());
    }
}
