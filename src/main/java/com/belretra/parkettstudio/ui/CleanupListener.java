/*
 * Refreshes the project and gathers into a set every image its current entries may own. It then
 * walks the project folder tree for TIFF files outside that set, asks the user to confirm deleting
 * them, deletes them and updates the panel.
 */
package com.belretra.parkettstudio.ui;

import com.belretra.parkettstudio.RenderEntry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Deletes, after asking, the images (TIFF) of the project that belong to no scene file any more.
 */
final class CleanupListener implements ActionListener {

	private final RenderProjectPanel panel;

	CleanupListener(final RenderProjectPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		if (panel.project == null)
			return;
		// Refreshing first makes the entry list match the scene files on disk, so images of scene
		// files removed meanwhile count as orphans.
		panel.project.refresh();
		final List entries = panel.project.getEntries();
		final HashSet kept = new HashSet();
		for (int i = 0; i < entries.size(); i++) {
			final RenderEntry entry = (RenderEntry) entries.get(i);
			final File dir = entry.getFile().getParentFile();
			// The image file is stored in absolute form because collectImages looks up each found
			// file by its absolute form, and File equality compares paths.
			kept.add(entry.getImageFile().getAbsoluteFile());
			// Besides its image file, each entry keeps the two images named after it in its scene
			// file's folder: for the name N these are N.tiff and N_lights.tiff.
			kept.add(new File(dir, entry.getName() + ".tiff"));
			kept.add(new File(dir, entry.getName() + "_lights.tiff"));
		}
		final ArrayList orphans = new ArrayList();
		collectImages(panel.project.getFolder(), kept, orphans);

		if (orphans.isEmpty()) {
			JOptionPane.showMessageDialog(panel.client.getFrame(), RenderProjectPanel.getString("RenderProjectPanel.cleanup.none"),
					RenderProjectPanel.getString("RenderProjectPanel.tab"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		final String message = MessageFormat.format(RenderProjectPanel.getString("RenderProjectPanel.cleanup.confirm"),
				new Object[] { Integer.valueOf(orphans.size()) });
		if (JOptionPane.showConfirmDialog(panel.client.getFrame(), message, RenderProjectPanel.getString("RenderProjectPanel.tab"),
				JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;
		for (int i = 0; i < orphans.size(); i++) {
			final File f = (File) orphans.get(i);
			// A failed delete is only logged, so the remaining orphans are still tried.
			if (!f.delete())
				RenderProjectPanel.log.warning("cannot delete " + f);
		}
		panel.update();
	}

	private static void collectImages(final File dir, final HashSet kept, final ArrayList orphans) {
		final File[] files = dir.listFiles();
		// listFiles gives null when the folder cannot be read, which is treated like an empty
		// folder.
		if (files == null)
			return;
		for (int i = 0; i < files.length; i++) {
			// The name is lower-cased so that .TIF and .Tiff files match as well.
			final String name = files[i].getName().toLowerCase();
			if (files[i].isDirectory())
				collectImages(files[i], kept, orphans);
			else if ((name.endsWith(".tif") || name.endsWith(".tiff")) && !kept.contains(files[i].getAbsoluteFile()))
				orphans.add(files[i]);
		}
	}
}
