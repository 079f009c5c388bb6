/*
 * Table cell renderer that shows each value as text from the given NumberFormat.
 */
package com.belretra.parkettstudio.actions;

import java.text.NumberFormat;

import javax.swing.table.DefaultTableCellRenderer;

final class NumberCellRenderer extends DefaultTableCellRenderer {
  
  private NumberFormat format;
  
  NumberCellRenderer(CalculateWasteAction action, NumberFormat format) {
    super();
    this.format = format;
  }
  
  /* (non-Javadoc)
   * @see javax.swing.table.DefaultTableCellRenderer#setValue(java.lang.Object)
   */
  @Override
  protected void setValue(Object value) {
    // format.format throws IllegalArgumentException for values that are not numbers, such as null
    // or a String.
    super.setValue(format.format(value));
  }
}
