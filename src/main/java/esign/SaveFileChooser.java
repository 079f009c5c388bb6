package esign;

import com.belretra.util.ApplicationConfig;
import com.belretra.util.FileExtensionFilter;

import java.io.File;
import java.text.MessageFormat;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * File chooser for the file a document is saved or exported to.
 */
public final class SaveFileChooser extends JFileChooser {

	/**
	 * @param currentPath the folder (or a file in the folder) to start in; null for the
	 *            user's default folder
	 */
	public SaveFileChooser(String currentPath) {
		super(currentPath);
		setDialogType(SAVE_DIALOG);
	}

	/**
	 * Returns the chosen file, with the extension of the chosen filter added where the name
	 * lacks it. If it exists already, the user is asked whether to overwrite
	 * it.
	 * 
	 * @return the file, or null if nothing is chosen or the user keeps the existing file
	 */
	public File getTargetFile() {
		File file = getSelectedFile();
		if (file != null && getFileFilter() instanceof FileExtensionFilter && !getFileFilter().accept(file))
			file = new File(file.getPath() + "." + ((FileExtensionFilter) getFileFilter()).getExtension());
		if (file == null || !file.exists())
			return file;
		String message = MessageFormat.format(
				ApplicationConfig.getLocalizedString("SaveFileChooser.overwrite"),
				new Object[] { file.getName() });
		int answer = JOptionPane.showConfirmDialog(null, message, getDialogTitle(),
				JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		return answer == JOptionPane.YES_OPTION ? file : null;
	}
}
