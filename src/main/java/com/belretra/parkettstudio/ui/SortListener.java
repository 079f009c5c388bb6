package com.belretra.parkettstudio.ui;

import com.belretra.parkettstudio.Project;
import com.belretra.parkettstudio.RenderEntry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

/**
 * Renames the selected frame: its scene is copied under the new name (with the image names in it
 * and its images), the old files are deleted, and the list is read again, which sorts the frame
 * under its new name. The name field takes no characters that file names cannot hold.
 */
final class SortListener implements ActionListener {

	private final RenderProjectPanel panel;

	SortListener(final RenderProjectPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		final ArrayList list = panel.selectionListener.getSelectedEntries();
		if (list.size() != 1)
			return;
		final RenderEntry entry = (RenderEntry) list.get(0);
		final JTextField field = new JTextField(entry.getName(), 20);
		((AbstractDocument) field.getDocument()).setDocumentFilter(new InvalidCharacterFilter(this));
		final int answer = JOptionPane.showConfirmDialog(panel.client.getFrame(),
				new Object[] { RenderProjectPanel.getString("RenderProjectPanel.rename.name"), field },
				RenderProjectPanel.getString("RenderProjectPanel.rename.title"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		final String name = field.getText().trim();
		if (answer != JOptionPane.OK_OPTION || name.length() == 0 || name.equals(entry.getName()))
			return;

		final File out = new File(entry.getFile().getParentFile(), name + Project.SCENE_EXTENSION);
		if (out.exists()) {
			JOptionPane.showMessageDialog(panel.client.getFrame(),
					MessageFormat.format(RenderProjectPanel.getString("RenderProjectPanel.rename.exists"), new Object[] { name }),
					RenderProjectPanel.getString("RenderProjectPanel.rename.title"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (panel.renderQueue != null)
			panel.renderQueue.cancel(entry);
		if (panel.convertFiles(entry.getFile(), out))
			DeleteActionListener.deleteFiles(entry);
		panel.update();
	}
}
