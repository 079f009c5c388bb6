/*
 * Runs when the new-project action fires. The user picks a folder in a directory chooser, and a
 * project file is written there only if none exists yet. On success, the project file's path is
 * stored as the last visited render project, and then the panel loads the project. A cancelled
 * choice or a failed save returns before the config or the panel is touched.
 */
package com.belretra.parkettstudio.ui;

import com.belretra.parkettstudio.Project;
import com.belretra.util.AppFolders;
import com.belretra.util.ApplicationConfig;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.logging.Level;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Makes a render project in a folder the user picks (by default in "renderprojects" of the user
 * data folder) and loads it; a folder that is a project already is just opened.
 */
final class NewProjectListener implements ActionListener {

	private final RenderProjectPanel panel;

	NewProjectListener(final RenderProjectPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		final JFileChooser fc = new JFileChooser(AppFolders.getFolderPath(35, "renderprojects"));
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setDialogTitle(RenderProjectPanel.getString("RenderProjectPanel.NewProjectAction.tooltip"));
		// A cancelled dialog, or an approval with no selected file, ends the action with nothing
		// created.
		if (fc.showSaveDialog(panel.client.getFrame()) != JFileChooser.APPROVE_OPTION || fc.getSelectedFile() == null)
			return;
		final File folder = fc.getSelectedFile();
		final Project project = new Project(folder);
		final File projectFile = new File(project.getFolder(), Project.PROJECT_FILE);
		if (!projectFile.exists()) {
			try {
				project.save();
			} catch (IOException ioe) {
				RenderProjectPanel.log.log(Level.SEVERE, "cannot create project in " + folder, ioe);
				JOptionPane.showMessageDialog(panel.client.getFrame(),
						MessageFormat.format(RenderProjectPanel.getString("RenderProjectPanel.saveError"), new Object[] { folder.getPath() }),
						RenderProjectPanel.getString("RenderProjectPanel.tab"), JOptionPane.ERROR_MESSAGE);
				// Returning here keeps a folder whose save failed from being recorded as last
				// visited or loaded.
				return;
			}
		}
		ApplicationConfig.setProperty("LastVisitedMRU.RenderProject", projectFile.getPath());
		panel.loadProject(project);
	}
}
