/*
 * Table that fills an enclosing viewport's height when its rows are shorter than the viewport.
 */
package com.belretra.parkettstudio.actions;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.TableModel;

final class FitViewportTable extends JTable {
  
  FitViewportTable(CalculateWasteAction action, TableModel model) {
    super(model);
  }

  /* (non-Javadoc)
   * @see javax.swing.JTable#getScrollableTracksViewportHeight()
   */
  @Override
  public boolean getScrollableTracksViewportHeight() {
    Component parent = getParent();
    if (parent instanceof JViewport) {
      // E.g. a viewport 300 high and a preferred height of 120 give true, so the table stretches
      // to 300; with a preferred height of 400 it scrolls instead.
      return (parent.getHeight() > getPreferredSize().height);
    }
    return false;
  }
}
