package com.belretra.parkettstudio.actions;

import com.belretra.eroom.EroomViewer;
import com.belretra.eroom.FloorRegion;
import com.belretra.generic_client.B3DClient;
import com.belretra.generic_client.actions.BaseAction;
import com.belretra.parkettstudio.ParkettstudioClient;
import com.belretra.parquet.pattern.InstallableItem;
import com.belretra.util.ApplicationConfig;

import esign.BarInfo;
import esign.SegmentStatistics;

import java.awt.event.ActionEvent;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Calculates the wastage of the parquet laid in the floor regions of the room and shows it per
 * article in a {@link WastageDialog}. Every laid piece, whole or cut, takes one bar (its item) of the
 * article; the wastage is the area of these bars beyond the area they cover.
 */
public final class CalculateWasteAction extends BaseAction {

  /** Columns of the table: article, bars, cut bars, area, wastage, wastage in percent. */
  static final int COLUMN_BARS = 1;
  static final int COLUMN_CUT = 2;
  static final int COLUMN_AREA = 3;
  static final int COLUMN_WASTAGE = 4;
  static final int COLUMN_PERCENT = 5;

  private static final String[] COLUMN_KEYS = { "article", "bars", "cutBars", "area",
      "wastage", "wastagePercent" };

  /** Bar kind of the gaps (BarInfo category), which take no material. */
  private static final int GAP = 2;

  private static final String SQUARE_METRES = "m\u00b2";

  public CalculateWasteAction() {
    super();
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    ParkettstudioClient client = (ParkettstudioClient) B3DClient.instance;
    EroomViewer viewer = client.getViewer();
    TableModel model = createTableModel(viewer != null ? viewer.getObjects() : new ArrayList());
    if (model.getRowCount() == 0) {
      JOptionPane.showMessageDialog(client.getFrame(),
          ApplicationConfig.getLocalizedString("CalculateWasteAction.noFloor"),
          (String) getValue(Action.NAME), JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    new WastageDialog(client.getFrame(), createTable(model)).setVisible(true);
  }

  /**
   * @param objects the objects of the room; the laid bars of its floor regions are counted
   * @return a row per article: its name, the number of bars, of cut bars, the area covered
   *         (m²), the wastage (m²) and the wastage in percent of the area covered
   */
  TableModel createTableModel(List objects) {
    // article key -> statistics of its pieces, and -> area covered by them and of their bars (double[2])
    Map statistics = new LinkedHashMap();
    Map areas = new HashMap();
    for (int i = 0; i < objects.size(); i++) {
      if (!(objects.get(i) instanceof FloorRegion)) {
        continue;
      }
      List bars = ((FloorRegion) objects.get(i)).getBoden().getAllBars();
      for (int j = 0; bars != null && j < bars.size(); j++) {
        BarInfo bar = (BarInfo) bars.get(j);
        if (bar.item == null || bar.getCategory() == GAP) {
          continue;
        }
        Object key = bar.item.getKey() != null ? (Object) bar.item.getKey() : bar.item;
        SegmentStatistics s = (SegmentStatistics) statistics.get(key);
        if (s == null) {
          statistics.put(key, new SegmentStatistics(bar));
          areas.put(key, new double[2]);
        } else {
          s.accumulate(bar);
        }
        ((double[]) areas.get(key))[0] += getArea(bar);
        ((double[]) areas.get(key))[1] += bar.item.getLength() * bar.item.getWidth();
      }
    }

    String[] names = new String[COLUMN_KEYS.length];
    for (int i = 0; i < names.length; i++) {
      names[i] = ApplicationConfig.getLocalizedString("CalculateWasteAction.column." + COLUMN_KEYS[i]);
    }
    DefaultTableModel model = new DefaultTableModel(names, 0) {
      @Override
      public boolean isCellEditable(int row, int column) {
        return false;
      }
    };
    for (Iterator it = statistics.keySet().iterator(); it.hasNext();) {
      Object key = it.next();
      SegmentStatistics s = (SegmentStatistics) statistics.get(key);
      InstallableItem item = s.getItem();
      int count = s.getPosCount() + s.getNegCount();
      double area = ((double[]) areas.get(key))[0];
      double wastage = ((double[]) areas.get(key))[1] - area;
      model.addRow(new Object[] { item.getLabel() != null ? item.getLabel() : key.toString(),
          new Integer(count), new Integer(s.getNegCount()), new Double(area),
          new Double(wastage), new Double(area > 0.0 ? wastage * 100.0 / area : 0.0) });
    }
    return model;
  }

  /**
   * @return the table of the wastage, its numbers formatted in the default locale
   */
  JTable createTable(TableModel model) {
    NumberFormat count = NumberFormat.getIntegerInstance();
    NumberFormat decimal = NumberFormat.getNumberInstance();
    decimal.setMinimumFractionDigits(2);
    decimal.setMaximumFractionDigits(2);
    NumberFormat percent = NumberFormat.getNumberInstance();
    percent.setMinimumFractionDigits(1);
    percent.setMaximumFractionDigits(1);

    JTable table = new FitViewportTable(this, model);
    TableColumnModel columns = table.getColumnModel();
    columns.getColumn(COLUMN_BARS).setCellRenderer(new NumberCellRenderer(this, count));
    columns.getColumn(COLUMN_CUT).setCellRenderer(new NumberCellRenderer(this, count));
    columns.getColumn(COLUMN_AREA).setCellRenderer(new UnitCellRenderer(this, decimal, SQUARE_METRES));
    columns.getColumn(COLUMN_WASTAGE).setCellRenderer(new UnitCellRenderer(this, decimal, SQUARE_METRES));
    columns.getColumn(COLUMN_PERCENT).setCellRenderer(new SuffixCellRenderer(this, percent, "%"));
    for (int i = COLUMN_BARS; i <= COLUMN_PERCENT; i++) {
      ((DefaultTableCellRenderer) columns.getColumn(i).getCellRenderer()).setHorizontalAlignment(SwingConstants.RIGHT);
    }
    return table;
  }

  /**
   * @return the area of the piece: its first part less the others (holes)
   */
  public static double getArea(BarInfo bar) {
    double sum = 0.0;
    int start = 0;
    for (int i = 0; i < bar.parts.length; i++) {
      double a = 0.0;
      int n = bar.parts[i];
      for (int j = 0; j < n; j++) {
        int k = start + (j + 1) % n;
        a += bar.outline[0][start + j] * bar.outline[1][k] - bar.outline[0][k] * bar.outline[1][start + j];
      }
      sum += (i == 0 ? 1 : -1) * Math.abs(a) / 2.0;
      start += n;
    }
    return sum;
  }
}
