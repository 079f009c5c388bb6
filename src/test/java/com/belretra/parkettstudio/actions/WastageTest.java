/*
 * Checks CalculateWasteAction's table for a 4 m × 3 m room whose floor region is filled by
 * Rooms.lay. Each test builds the room with 2D and 3D representations turned off on the
 * RepresentationFactory singleton, and restoreRepresentations turns both back on after every test
 * because the setting is global. Wastage is the laid bar area minus the region's 12 m² floor area,
 * also given as a percentage of that area.
 */
package com.belretra.parkettstudio.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belretra.eroom.EroomViewer;
import com.belretra.eroom.FloorRegion;
import com.belretra.eroom.RepresentationFactory;

import esign.PatternFactory;
import esign.PatternItem;
import esign.Rooms;

import java.awt.Component;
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
    // Only the room model is needed. The flags are global, which is why the @After method resets
    // them.
    RepresentationFactory.getInstance().setCreateRepresentation2D(false);
    RepresentationFactory.getInstance().setCreateRepresentation3D(false);
    return Rooms.add(new EroomViewer(null), 0, 4, 3);
  }

  @Test
  public void wastageIsTheBarAreaBeyondTheRegion() throws Exception {
    FloorRegion region = room();
    EroomViewer room = region.getRoom();

    // The list of bars that were laid; its size is the count the table must report.
    List bars = Rooms.lay(region, Rooms.definition("regular_1_2"), new PatternItem("oak", 0.5, 0.1));

    CalculateWasteAction action = new CalculateWasteAction();
    TableModel model = action.createTableModel(room.getObjects());
    assertEquals(1, model.getRowCount());
    assertEquals("oak", model.getValueAt(0, 0));
    assertEquals(bars.size(), ((Integer) model.getValueAt(0, CalculateWasteAction.COLUMN_BARS)).intValue());
    assertEquals(12.0, ((Double) model.getValueAt(0, CalculateWasteAction.COLUMN_AREA)).doubleValue(), 0.01);
    // Each bar covers 0.5 × 0.1 = 0.05 m², so for example 260 bars give 13 m², a wastage of 1 m²
    // and 1 × 100 / 12 ≈ 8.33 %.
    double wastage = bars.size() * 0.5 * 0.1 - 12.0;
    assertEquals(wastage, ((Double) model.getValueAt(0, CalculateWasteAction.COLUMN_WASTAGE)).doubleValue(), 0.01);
    assertEquals(wastage * 100 / 12.0, ((Double) model.getValueAt(0, CalculateWasteAction.COLUMN_PERCENT)).doubleValue(), 0.1);

    // the table shows the area with its unit
    JTable table = action.createTable(model);
    // The renderer's text uses the default locale's number format, and String.format uses the same
    // one, so "12.00 m²" or "12,00 m²" match alike.
    Component cell = table.prepareRenderer(table.getCellRenderer(0, CalculateWasteAction.COLUMN_AREA), 0,
        CalculateWasteAction.COLUMN_AREA);
    assertEquals(String.format("%.2f m\u00b2", 12.0), ((JLabel) cell).getText());
  }

  // a pattern laid by its definition counts each piece in the item of its slot: the boxes' squares
  // are no bars
  @Test
  public void definitionPiecesCountInTheItem() {
    FloorRegion region = room();
    // Lays the pattern built by PatternFactory.createBoxed under a single "boxed" item of 0.35 ×
    // 0.07.
    Rooms.lay(region, PatternFactory.createBoxed("boxed"), new PatternItem("boxed", 0.35, 0.07));
    TableModel model = new CalculateWasteAction().createTableModel(region.getRoom().getObjects());
    assertEquals(1, model.getRowCount());
    // The count equals all of the region's bars, squares included, so every piece is counted under
    // the one item of its slot.
    assertEquals(region.getBoden().getAllBars().size(),
        ((Integer) model.getValueAt(0, CalculateWasteAction.COLUMN_BARS)).intValue());
    assertEquals(12.0, ((Double) model.getValueAt(0, CalculateWasteAction.COLUMN_AREA)).doubleValue(), 0.01);
    double wastage = ((Double) model.getValueAt(0, CalculateWasteAction.COLUMN_WASTAGE)).doubleValue();
    // Only bounded between 0 and 2 m², since the exact figure depends on how the boxed layout
    // meets the walls; the value itself is the failure message.
    assertTrue(String.valueOf(wastage), wastage > 0.0 && wastage < 2.0);
  }
}
