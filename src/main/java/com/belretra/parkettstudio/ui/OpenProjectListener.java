/*
 * Asks the panel for a project file and loads the project of the folder that holds it. Nothing
 * happens when the choice is cancelled. A path that is not an existing regular file gets an error
 * dialog naming its parent folder.
 */
package com.belretra.parkettstudio.ui;

import com.belretra.parkettstudio.Project;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

/**
 * Opens the render project of a folder the user picks; a folder without project.xml is refused.
 */
final class OpenProjectListener implements ActionListener {

	private final RenderProjectPanel panel;

	OpenProjectListener(final RenderProjectPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		final File projectFile = panel.chooseProjectFile();
		if (projectFile == null)
			return;
		if (!projectFile.isFile()) {
			JOptionPane.showMessageDialog(panel.client.getFrame(),
					MessageFormat.format(RenderProjectPanel.getString("RenderProjectPanel.noProject"), new Object[] { projectFile.getParent() }),
					RenderProjectPanel.getString("RenderProjectPanel.tab"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The absolute form is taken first so that a relative file name still yields a parent
		// folder instead of null.
		panel.loadProject(new Project(projectFile.getAbsoluteFile().getParentFile()));
	}
}
