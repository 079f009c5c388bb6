package com.belretra.parkettstudio.ui;

import ca.odell.glazedlists.swing.EventTableModel;

import com.belretra.parkettstudio.RenderEntry;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Opens the preview of a frame on a double click. Made right after the table, it also hooks the
 * panel's selection, popup menu and drop listeners to the table.
 */
final class EntryMouseAdapter extends MouseAdapter {

	private final RenderProjectPanel panel;

	EntryMouseAdapter(final RenderProjectPanel panel) {
		this.panel = panel;
		panel.table.getSelectionModel().addListSelectionListener(panel.selectionListener);
		panel.table.addMouseListener(panel.tableMouseListener);
		new DropTarget(panel.table, DnDConstants.ACTION_COPY, panel.dropListener, true);
	}

	@Override
	public final void mouseClicked(final MouseEvent e) {
		if (e.getClickCount() != 2 || !SwingUtilities.isLeftMouseButton(e))
			return;
		final int row = panel.table.rowAtPoint(e.getPoint());
		if (row >= 0 && ((EventTableModel) panel.table.getModel()).getElementAt(row) instanceof RenderEntry)
			panel.previewActionListener.actionPerformed(new ActionEvent(panel.table, ActionEvent.ACTION_PERFORMED, "preview"));
	}
}
