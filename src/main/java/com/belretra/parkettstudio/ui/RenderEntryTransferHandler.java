/*
 * Transfer handler for copy drags that builds a file list from the selected rows. Rows are mapped
 * to elements through the EventTableModel, so the table's model must be one.
 */
package com.belretra.parkettstudio.ui;

import ca.odell.glazedlists.swing.EventTableModel;

import com.belretra.parkettstudio.RenderEntry;

import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

/**
 * Drags the selected frames out of the table as files: each scene with its image, if rendered.
 */
final class RenderEntryTransferHandler extends TransferHandler {

	RenderEntryTransferHandler() {
	}

	@Override
	public final int getSourceActions(final JComponent c) {
		return COPY;
	}

	@Override
	protected final Transferable createTransferable(final JComponent c) {
		final JTable table = (JTable) c;
		final EventTableModel model = (EventTableModel) table.getModel();
		final int[] rows = table.getSelectedRows();
		final ArrayList files = new ArrayList();
		for (int i = 0; i < rows.length; i++) {
			final Object element = model.getElementAt(rows[i]);
			if (element instanceof RenderEntry) {
				final RenderEntry entry = (RenderEntry) element;
				files.add(entry.getFile());
				final File image = entry.getImageFile();
				// The image joins the list only when it exists as a regular file, so a frame that
				// has not been rendered is dragged as its scene alone.
				if (image.isFile())
					files.add(image);
			}
		}
		// A selection of folder nodes only yields null, and no drag starts.
		return files.isEmpty() ? null : new FileListTransferable(files);
	}
}
