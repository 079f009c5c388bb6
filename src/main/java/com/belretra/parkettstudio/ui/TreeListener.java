/*
 * Opens a folder on the desktop through Utilities.launchDocument: the parent folder of the first
 * selected entry's file, or the project folder when nothing is selected.
 */
package com.belretra.parkettstudio.ui;

import com.belretra.parkettstudio.RenderEntry;
import com.belretra.util.Utilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;

/**
 * Opens the folder of the selected frame (or the project folder) on the desktop.
 */
final class TreeListener implements ActionListener {

	private final RenderProjectPanel panel;

	TreeListener(final RenderProjectPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		if (panel.project == null)
			return;
		final ArrayList list = panel.selectionListener.getSelectedEntries();
		// With several entries selected, only the first one's folder is opened.
		final File folder = list.isEmpty() ? panel.project.getFolder() : ((RenderEntry) list.get(0)).getFile().getParentFile();
		try {
			Utilities.launchDocument(folder.getPath());
		} catch (IOException ioe) {
			// A failure to open is only logged as a warning and is not shown to the user.
			RenderProjectPanel.log.log(Level.WARNING, "cannot open " + folder, ioe);
		}
	}
}
