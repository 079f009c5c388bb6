package esign;

import com.belretra.eroom.EroomViewer;
import com.belretra.eroom.Floor;
import com.belretra.eroom.FloorRegion;
import com.belretra.eroom.Wall;
import com.belretra.parquet.pattern.FloorInstallation;
import com.belretra.parquet.pattern.InstallableItem;
import com.belretra.parquet.pattern.Pattern;
import com.belretra.parquet.pattern.PatternDefinition;
import com.belretra.parquet.pattern.PatternStrip;

import java.util.List;

/**
 * The rooms and patterns the tests lay: a rectangular room of four walls with its floor, a floor
 * installation of one layer.
 */
public final class Rooms {

    /**
     * Adds a room of four 0.2 m walls around the rectangle (x, 0) to (x + width, depth) and its
     * floor.
     *
     * @return the floor's default region
     */
    public static FloorRegion add(EroomViewer room, double x, double width, double depth) {
        double[][] corners = { { x, 0 }, { x + width, 0 }, { x + width, depth }, { x, depth } };
        Wall[] walls = new Wall[4];
        for (int i = 0; i < 4; i++)
            walls[i] = new Wall(new Vector2d(corners[i][0], corners[i][1]),
                    new Vector2d(corners[(i + 1) % 4][0], corners[(i + 1) % 4][1]), 0.2);
        for (int i = 0; i < 4; i++) {
            walls[i].setNeighbour(1, walls[(i + 1) % 4]);
            room.addObject(walls[i]);
        }
        Floor floor = new Floor(walls[0]);
        room.addObject(floor);
        return (FloorRegion) floor.getFloorRegions().elementAt(0);
    }

    /**
     * @return an installation of one layer laid in the definition, with the item in its first slot
     */
    public static FloorInstallation installation(PatternDefinition definition, InstallableItem item) {
        Pattern pattern = new Pattern();
        pattern.setDefinition(definition);
        pattern.setItem(0, item);
        PatternStrip strip = new PatternStrip();
        strip.setPattern(pattern);
        FloorInstallation installation = new FloorInstallation();
        installation.addMainLayer(strip);
        return installation;
    }

    /**
     * Lays the region in the definition with the item.
     *
     * @return the laid bars
     */
    public static List lay(FloorRegion region, PatternDefinition definition, InstallableItem item) {
        region.getBoden().pattern = installation(definition, item);
        region.setParquet();
        return region.getBoden().getAllBars();
    }

    /**
     * @return a definition of the key, without elements (laid by the laying type of its key)
     */
    public static PatternDefinition definition(String key) {
        PatternDefinition definition = new PatternDefinition();
        definition.setKey(key);
        return definition;
    }
}
