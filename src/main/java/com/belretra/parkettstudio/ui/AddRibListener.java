package com.belretra.parkettstudio.ui;

import com.belretra.parkettstudio.Project;
import com.belretra.util.FileExtensionFilter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JFileChooser;

/**
 * Adds scene files the user picks to the project: interior views go to the folder "interior",
 * floor areas to "area". Each is copied under a name not taken yet, with its image names.
 */
final class AddRibListener implements ActionListener {

	static final String INTERIOR_FOLDER = "interior";
	static final String AREA_FOLDER = "area";

	private final RenderProjectPanel panel;
	private final boolean interior;

	AddRibListener(final RenderProjectPanel panel, final boolean interior) {
		this.panel = panel;
		this.interior = interior;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		if (panel.project == null)
			return;
		final JFileChooser fc = new JFileChooser();
		fc.setMultiSelectionEnabled(true);
		fc.setFileFilter(new FileExtensionFilter(new String[] { "rib" }));
		if (fc.showOpenDialog(panel.client.getFrame()) != JFileChooser.APPROVE_OPTION)
			return;
		final File folder = new File(panel.project.getFolder(), interior ? INTERIOR_FOLDER : AREA_FOLDER);
		final ArrayList list = createImportList(fc.getSelectedFiles(), folder);
		if (!list.isEmpty())
			RenderProjectPanel.processEntries(panel, list);
	}

	/**
	 * @return for each scene file a pair {file, copy in the folder}
	 */
	static ArrayList createImportList(final File[] files, final File folder) {
		final ArrayList list = new ArrayList();
		for (int i = 0; i < files.length; i++) {
			final File out = createUniqueFile(folder, files[i].getName(), list);
			list.add(new File[] { files[i], out });
		}
		return list;
	}

	/**
	 * @return the file of that name in the folder, or with "_2", "_3", ... before the extension
	 *         if the name is taken (also by an earlier pair of the list)
	 */
	private static File createUniqueFile(final File folder, final String fileName, final ArrayList list) {
		final int dot = fileName.lastIndexOf('.');
		final String base = dot > 0 ? fileName.substring(0, dot) : fileName;
		File out = new File(folder, base + Project.SCENE_EXTENSION);
		for (int n = 2; out.exists() || isTaken(out, list); n++)
			out = new File(folder, base + "_" + n + Project.SCENE_EXTENSION);
		return out;
	}

	private static boolean isTaken(final File file, final ArrayList list) {
		for (int i = 0; i < list.size(); i++) {
			if (((File[]) list.get(i))[1].equals(file))
				return true;
		}
		return false;
	}
}
