/*
 * Edits a unit cell with an editable combo box whose choices are fetched from the renderer each
 * time editing starts, so the user can pick a listed unit or type one that is not listed.
 */
package com.belretra.parkettstudio.ui;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 * Edits the unit of a quote line: one of the renderer's units, or any typed text.
 */
public final class UnitCellEditor extends DefaultCellEditor {

	private final UnitCellRenderer renderer;

	public UnitCellEditor(final UnitCellRenderer renderer) {
		super(new JComboBox());
		this.renderer = renderer;
		((JComboBox) getComponent()).setEditable(true);
	}

	/**
	 * A new model for each edit keeps the choices in step with the units the renderer reports at
	 * that moment.
	 */
	@Override
	public final Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected, final int row, final int column) {
		((JComboBox) getComponent()).setModel(new DefaultComboBoxModel(renderer.getUnits()));
		return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	}
}
