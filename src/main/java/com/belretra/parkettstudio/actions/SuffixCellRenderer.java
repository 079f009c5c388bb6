/*
 * Table cell renderer that shows a number formatted by the given NumberFormat, followed by a space
 * and a unit text.
 */
package com.belretra.parkettstudio.actions;

import java.text.NumberFormat;

import javax.swing.table.DefaultTableCellRenderer;

final class SuffixCellRenderer extends DefaultTableCellRenderer {
  
  private NumberFormat format;
  
  private String unit;
  
  SuffixCellRenderer(CalculateWasteAction action, NumberFormat format,
                                String unit) {
    super();
    this.format = format;
    this.unit = unit;
  }
  
  /* (non-Javadoc)
   * @see javax.swing.table.DefaultTableCellRenderer
   *      #setValue(java.lang.Object)
   */
  @Override
  protected void setValue(Object value) {
    // E.g. a format with two fraction digits and the unit m2 show 12.5 as 12.50 m2.
    super.setValue(format.format(value) + " " + unit);
  }
}
