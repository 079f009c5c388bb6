/*
 * JTable whose tool tip comes from the element under the mouse when the model is a Glazed Lists
 * EventTableModel; in every other case JTable's own tool tip is shown.
 */
package com.belretra.parkettstudio.ui;

import ca.odell.glazedlists.swing.EventTableModel;

import com.belretra.parkettstudio.RenderEntry;

import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * The frame table; a frame's tool tip is the path of its scene file.
 */
final class RenderEntryTable extends JTable {

	RenderEntryTable(final TableModel model, final TableColumnModel columnModel, final ListSelectionModel selectionModel) {
		super(model, columnModel, selectionModel);
	}

	@Override
	public final String getToolTipText(final MouseEvent e) {
		// rowAtPoint gives -1 below the last row, so the row check also covers the empty space of
		// the viewport.
		final int row = rowAtPoint(e.getPoint());
		if (row >= 0 && getModel() instanceof EventTableModel) {
			final Object element = ((EventTableModel) getModel()).getElementAt(row);
			// Elements that are not RenderEntry objects, such as folder nodes, fall through to the
			// default tool tip.
			if (element instanceof RenderEntry)
				return ((RenderEntry) element).getFile().getPath();
		}
		return super.getToolTipText(e);
	}
}
