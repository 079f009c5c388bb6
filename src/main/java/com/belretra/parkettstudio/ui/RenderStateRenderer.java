/*
 * Cell renderer for the state column: the default renderer prepares the label first. Then a queued
 * state's text is replaced while the queue is paused, and the foreground is set per state.
 */
package com.belretra.parkettstudio.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows the render state of a frame in its colour; queued frames of a paused queue say so.
 */
final class RenderStateRenderer extends DefaultTableCellRenderer {

	private final RenderProjectPanel panel;

	RenderStateRenderer(final RenderProjectPanel panel) {
		this.panel = panel;
	}

	@Override
	public final Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column) {
		// Called first so that the changes below are made on the fully prepared label.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (value == RenderState.QUEUED && panel.renderQueue != null && panel.renderQueue.isPaused())
			setText(RenderProjectPanel.getString("RenderState.PAUSED"));
		// Selected rows keep the selection foreground; others are reset to the table's foreground,
		// because the same component is reused for every cell.
		if (!isSelected) {
			if (value == RenderState.FAILED)
				setForeground(Color.RED);
			else if (value == RenderState.RENDERING)
				setForeground(Color.BLUE);
			else if (value == RenderState.DONE)
				setForeground(new Color(0, 128, 0));
			else
				setForeground(table.getForeground());
		}
		return this;
	}
}
