package com.belretra.parkettstudio.ui;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows the unit of a quote line and knows the units offered for editing: those of the lines of
 * the workspace's quote.
 */
public final class UnitCellRenderer extends DefaultTableCellRenderer {

	private final QuoteWorkspace workspace;

	UnitCellRenderer(final QuoteWorkspace workspace) {
		this.workspace = workspace;
	}

	/**
	 * @return the units offered by the unit editor
	 */
	public final String[] getUnits() {
		return workspace.getUnits();
	}
}
