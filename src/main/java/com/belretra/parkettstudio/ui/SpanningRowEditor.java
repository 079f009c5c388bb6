package com.belretra.parkettstudio.ui;

import javax.swing.table.TableCellEditor;

/**
 * Cell editor for the rows of a {@link SpanningTable} whose row object is an esign.SpanningRow.
 */
public interface SpanningRowEditor extends TableCellEditor {
}
