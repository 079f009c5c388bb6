package com.belretra.parkettstudio;

import com.belretra.generic_client.actions.BaseAction;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.FileExtensionFilter;

import java.awt.event.ActionEvent;

import javax.swing.JFileChooser;

/**
 * The actions of the File menu: new, open, save, save as, module import, VRML export, close
 * and exit. The recent files, favorites and room templates are the menus of the
 * {@link MenuBuilder}.
 */
final class FileActions {

	FileActions(final ParkettstudioClient client) {
		new NewAction(client);
		new OpenAction(client);
		new SaveAction(client);
		new SaveAsAction(client);
		new ModuleImportAction(client);
		new ExportAction(client);
		new CloseAction(client);
		new ExitAction(client);
	}

	/**
	 * Starts an empty document, after the user saved or gave up the open one.
	 */
	static final class NewAction extends BaseAction {
		private final ParkettstudioClient client;

		NewAction(final ParkettstudioClient client) {
			this.client = client;
		}

		@Override
		public final void actionPerformed(final ActionEvent e) {
			client.newDocument(true);
		}
	}

	/**
	 * Asks for a file and opens it.
	 */
	static final class OpenAction extends BaseAction {
		private final ParkettstudioClient client;

		OpenAction(final ParkettstudioClient client) {
			this.client = client;
		}

		@Override
		public final void actionPerformed(final ActionEvent e) {
			client.open();
		}
	}

	/**
	 * Saves the document in its file, or asks for one.
	 */
	static final class SaveAction extends BaseAction {
		private final ParkettstudioClient client;

		SaveAction(final ParkettstudioClient client) {
			this.client = client;
		}

		@Override
		public final void actionPerformed(final ActionEvent e) {
			client.saveOrSaveAs();
		}
	}

	/**
	 * Saves the document in a file the user chooses.
	 */
	static final class SaveAsAction extends BaseAction {
		private final ParkettstudioClient client;

		SaveAsAction(final ParkettstudioClient client) {
			this.client = client;
		}

		@Override
		public final void actionPerformed(final ActionEvent e) {
			client.saveAs();
		}
	}

	/**
	 * Asks for a module (zip file) and installs it.
	 */
	static final class ModuleImportAction extends BaseAction {
		private final ParkettstudioClient client;

		ModuleImportAction(final ParkettstudioClient client) {
			this.client = client;
		}

		@Override
		public final void actionPerformed(final ActionEvent e) {
			final JFileChooser chooser = new JFileChooser(ApplicationConfig.getProperty("B3DClient.currentPath"));
			chooser.setFileFilter(new FileExtensionFilter("zip", ParkettstudioClient.getString("ModuleImportAction.filter")));
			if (chooser.showOpenDialog(client.getFrame()) == JFileChooser.APPROVE_OPTION)
				client.importModule(chooser.getSelectedFile());
		}
	}

	/**
	 * Exports the 3D scene as VRML; only with the room planner.
	 */
	static final class ExportAction extends BaseAction {
		private final ParkettstudioClient client;

		ExportAction(final ParkettstudioClient client) {
			this.client = client;
			setEnabled(client.x3dEnabled);
		}

		@Override
		public final void actionPerformed(final ActionEvent e) {
			client.exportWrl();
		}
	}

	/**
	 * Closes the document, after the user saved or gave it up; an empty document follows.
	 */
	static final class CloseAction extends BaseAction {
		private final ParkettstudioClient client;

		CloseAction(final ParkettstudioClient client) {
			this.client = client;
		}

		@Override
		public final void actionPerformed(final ActionEvent e) {
			client.closeDocument();
			// a cancelled close leaves the changes unsaved
			if (client.getUndoManager().isSaved())
				client.newDocument(false);
		}
	}

	/**
	 * Ends the program, after the user saved or gave up the document.
	 */
	static final class ExitAction extends BaseAction {
		private final ParkettstudioClient client;

		ExitAction(final ParkettstudioClient client) {
			this.client = client;
		}

		@Override
		public final void actionPerformed(final ActionEvent e) {
			if (client.canExit())
				client.exitApplication();
		}
	}
}
