package com.belretra.parkettstudio.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belretra.eroom.EroomViewer;
import com.belretra.eroom.Floor;
import com.belretra.eroom.FloorRegion;
import com.belretra.eroom.RepresentationFactory;
import com.belretra.eroom.Wall;
import com.belretra.parquet.pattern.FloorInstallation;
import com.belretra.parquet.pattern.Pattern;
import com.belretra.parquet.pattern.PatternDefinition;
import com.belretra.parquet.pattern.PatternStrip;

import esign.PatternFactory;
import esign.PatternItem;
import esign.Vector2d;

import java.awt.Component;
import java.lang.reflect.Field;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.Test;

/**
 * The wastage of a 4 m x 3 m room laid in a 1:2 bar bond of 0.5 m x 0.1 m bars.
 */
public class WastageTest {

  @After
  public void restoreRepresentations() {
    RepresentationFactory.getInstance().setCreateRepresentation2D(true);
    RepresentationFactory.getInstance().setCreateRepresentation3D(true);
  }

  /** A 4 m x 3 m room of four walls: its floor region. */
  private static FloorRegion room() {
    RepresentationFactory.getInstance().setCreateRepresentation2D(false);
    RepresentationFactory.getInstance().setCreateRepresentation3D(false);
    double[][] corners = { { 0, 0 }, { 4, 0 }, { 4, 3 }, { 0, 3 } };
    Wall[] walls = new Wall[4];
    for (int i = 0; i < 4; i++)
      walls[i] = new Wall(new Vector2d(corners[i][0], corners[i][1]),
          new Vector2d(corners[(i + 1) % 4][0], corners[(i + 1) % 4][1]), 0.2);
    EroomViewer room = new EroomViewer(null);
    for (int i = 0; i < 4; i++) {
      walls[i].setNeighbour(1, walls[(i + 1) % 4]);
      room.addObject(walls[i]);
    }
    Floor floor = new Floor(walls[0]);
    room.addObject(floor);
    return (FloorRegion) floor.getFloorRegions().elementAt(0);
  }

  @Test
  public void wastageIsTheBarAreaBeyondTheRegion() throws Exception {
    FloorRegion region = room();
    EroomViewer room = region.getRoom();

    PatternDefinition definition = new PatternDefinition();
    definition.setKey("regular_1_2");
    Pattern pattern = new Pattern();
    pattern.setDefinition(definition);
    pattern.setItem(0, new PatternItem("oak", 0.5, 0.1));
    PatternStrip strip = new PatternStrip();
    Field field = PatternStrip.class.getDeclaredField("pattern");
    field.setAccessible(true);
    field.set(strip, pattern);
    FloorInstallation installation = new FloorInstallation();
    installation.addMainLayer(strip);
    region.getBoden().pattern = installation;
    region.setParquet();
    List bars = region.getBoden().getAllBars();

    CalculateWasteAction action = new CalculateWasteAction();
    TableModel model = action.createTableModel(room.getObjects());
    assertEquals(1, model.getRowCount());
    assertEquals("oak", model.getValueAt(0, 0));
    assertEquals(bars.size(), ((Integer) model.getValueAt(0, CalculateWasteAction.COLUMN_BARS)).intValue());
    assertEquals(12.0, ((Double) model.getValueAt(0, CalculateWasteAction.COLUMN_AREA)).doubleValue(), 0.01);
    double wastage = bars.size() * 0.5 * 0.1 - 12.0;
    assertEquals(wastage, ((Double) model.getValueAt(0, CalculateWasteAction.COLUMN_WASTAGE)).doubleValue(), 0.01);
    assertEquals(wastage * 100 / 12.0, ((Double) model.getValueAt(0, CalculateWasteAction.COLUMN_PERCENT)).doubleValue(), 0.1);

    // the table shows the area with its unit
    JTable table = action.createTable(model);
    Component cell = table.prepareRenderer(table.getCellRenderer(0, CalculateWasteAction.COLUMN_AREA), 0,
        CalculateWasteAction.COLUMN_AREA);
    assertEquals(String.format("%.2f m\u00b2", 12.0), ((JLabel) cell).getText());
  }

  // a pattern laid by its definition counts each piece in the item of its slot: the boxes' squares
  // are no bars
  @Test
  public void definitionPiecesCountInTheItem() {
    FloorRegion region = room();
    Pattern pattern = new Pattern();
    pattern.setDefinition(PatternFactory.createBoxed("boxed"));
    pattern.setItem(0, new PatternItem("boxed", 0.35, 0.07));
    PatternStrip strip = new PatternStrip();
    strip.setPattern(pattern);
    FloorInstallation installation = new FloorInstallation();
    installation.addMainLayer(strip);
    region.getBoden().pattern = installation;
    region.setParquet();
    TableModel model = new CalculateWasteAction().createTableModel(region.getRoom().getObjects());
    assertEquals(1, model.getRowCount());
    assertEquals(region.getBoden().getAllBars().size(),
        ((Integer) model.getValueAt(0, CalculateWasteAction.COLUMN_BARS)).intValue());
    assertEquals(12.0, ((Double) model.getValueAt(0, CalculateWasteAction.COLUMN_AREA)).doubleValue(), 0.01);
    double wastage = ((Double) model.getValueAt(0, CalculateWasteAction.COLUMN_WASTAGE)).doubleValue();
    assertTrue(String.valueOf(wastage), wastage > 0.0 && wastage < 2.0);
  }
}
