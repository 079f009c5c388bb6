/*
 * Takes the selected entries from the panel's selection listener and asks for confirmation, naming
 * their count. For each entry it then cancels it in the render queue, if there is one, and deletes
 * its image file and the files named after it. The panel is updated once, after all entries.
 */
package com.belretra.parkettstudio.ui;

import com.belretra.parkettstudio.RenderEntry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * Deletes, after asking, the selected frames: their scene files and images.
 */
final class DeleteActionListener implements ActionListener {

	private final RenderProjectPanel panel;

	DeleteActionListener(final RenderProjectPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		final ArrayList list = panel.selectionListener.getSelectedEntries();
		if (list.isEmpty())
			return;
		final String message = MessageFormat.format(RenderProjectPanel.getString("RenderProjectPanel.delete.confirm"),
				new Object[] { Integer.valueOf(list.size()) });
		if (JOptionPane.showConfirmDialog(panel.client.getFrame(), message, RenderProjectPanel.getString("RenderProjectPanel.tab"),
				JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;
		for (int i = 0; i < list.size(); i++) {
			final RenderEntry entry = (RenderEntry) list.get(i);
			if (panel.renderQueue != null)
				panel.renderQueue.cancel(entry);
			// The entry's image file is deleted on its own, besides the name-based images in
			// deleteFiles; if it is one of them, the second delete finds it gone and does nothing.
			delete(entry.getImageFile());
			deleteFiles(entry);
		}
		panel.update();
	}

	/**
	 * Deletes the scene file and the images named after it (name.tiff, name_lights.tiff).
	 */
	static void deleteFiles(final RenderEntry entry) {
		// The images are looked up next to the scene file, e.g. for the name N in folder D:
		// D/N.tiff and D/N_lights.tiff.
		final File dir = entry.getFile().getParentFile();
		delete(entry.getFile());
		delete(new File(dir, entry.getName() + ".tiff"));
		delete(new File(dir, entry.getName() + "_lights.tiff"));
	}

	private static void delete(final File f) {
		// Thanks to the exists check a missing file is not reported; only an existing file that
		// cannot be deleted is logged.
		if (f.exists() && !f.delete())
			RenderProjectPanel.log.warning("cannot delete " + f);
	}
}
