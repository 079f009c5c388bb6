/*
 * Accepts a dropped file list as a copy and keeps the files with the scene extension that lie
 * outside the project folder. It picks the target folder from the table row under the drop point.
 * The files are then paired with unique copy names by AddRibListener.createImportList and handed
 * to RenderProjectPanel.processEntries.
 */
package com.belretra.parkettstudio.ui;

import ca.odell.glazedlists.swing.EventTableModel;

import com.belretra.parkettstudio.Project;
import com.belretra.parkettstudio.RenderEntry;
import com.belretra.util.Utilities;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * Adds the scene files dropped on the table to the project: into the folder of the row they are
 * dropped on, else into the interior folder. Files of the project itself are not taken.
 */
final class DropListener extends DropTargetAdapter {

	private final RenderProjectPanel panel;

	DropListener(final RenderProjectPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void drop(final DropTargetDropEvent e) {
		// Without an open project or a file list there is nothing to import, so the drop is
		// refused.
		if (panel.project == null || !e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			e.rejectDrop();
			return;
		}
		// The drop has to be accepted before its data can be read; every later exit ends it with
		// dropComplete.
		e.acceptDrop(DnDConstants.ACTION_COPY);
		final List files;
		try {
			files = (List) e.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
		} catch (UnsupportedFlavorException ufe) {
			e.dropComplete(false);
			return;
		} catch (IOException ioe) {
			RenderProjectPanel.log.log(Level.WARNING, "cannot take the dropped files", ioe);
			e.dropComplete(false);
			return;
		}
		final File projectFolder = panel.project.getFolder();
		final ArrayList scenes = new ArrayList();
		for (int i = 0; i < files.size(); i++) {
			final File f = (File) files.get(i);
			// A null relative path means the file is not inside the project folder, so files
			// already in the project are skipped.
			if (f.getName().toLowerCase().endsWith(Project.SCENE_EXTENSION) && Utilities.getRelativePath(projectFolder, f) == null)
				scenes.add(f);
		}
		// The drop counts as successful only if at least one scene file is left to import.
		e.dropComplete(!scenes.isEmpty());
		if (scenes.isEmpty())
			return;

		File folder = new File(projectFolder, AddRibListener.INTERIOR_FOLDER);
		// rowAtPoint gives -1 below the last row, which keeps the interior folder as the target.
		final int row = panel.table.rowAtPoint(e.getLocation());
		if (row >= 0) {
			// A row holds either a frame (RenderEntry), whose scene file's folder is the target,
			// or a group name: the group named like the project folder P means P itself, any other
			// name G means the subfolder P/G.
			final Object element = ((EventTableModel) panel.table.getModel()).getElementAt(row);
			if (element instanceof RenderEntry)
				folder = ((RenderEntry) element).getFile().getParentFile();
			else if (!projectFolder.getName().equals(element))
				folder = new File(projectFolder, (String) element);
			else
				folder = projectFolder;
		}
		// Copies are named like those picked in the file chooser, so a name already taken gets _2,
		// _3 and so on.
		RenderProjectPanel.processEntries(panel, AddRibListener.createImportList((File[]) scenes.toArray(new File[scenes.size()]), folder));
	}
}
