package com.belretra.parkettstudio;

import com.belretra.util.Utilities;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * One frame of a render project: a scene file (.rib) in the project folder or one of its
 * subfolders, rendered into the image file the scene names (by default the scene's name with
 * ".tiff") beside it.
 */
public final class RenderEntry {

	static Logger log = Logger.getLogger("com.belretra.parkettstudio.RenderEntry");

	private final File file;
	private final String directory;
	private File imageFile;

	/**
	 * @param projectFolder the folder of the project
	 * @param file the scene file
	 */
	public RenderEntry(final File projectFolder, final File file) {
		this.file = file.getAbsoluteFile();
		final String dir = Utilities.getRelativePath(projectFolder, this.file.getParentFile());
		this.directory = dir != null ? dir : this.file.getParent();
	}

	/**
	 * @return the scene file
	 */
	public final File getFile() {
		return file;
	}

	/**
	 * @return the folder of the scene relative to the project folder (with the platform's
	 *         separator), "" for the project folder itself
	 */
	public final String getDirectory() {
		return directory;
	}

	/**
	 * @return the name of the scene file without its extension
	 */
	public final String getName() {
		final String name = file.getName();
		final int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/**
	 * @return the image file of the frame; the scene's header is read once for it
	 */
	public final synchronized File getImageFile() {
		if (imageFile == null) {
			String name = null;
			try {
				name = RenderScene.read(file, true).getImageName();
			} catch (IOException e) {
				log.log(Level.WARNING, "cannot read " + file, e);
			}
			if (name == null)
				name = getName() + ".tiff";
			imageFile = new File(file.getParentFile(), name);
		}
		return imageFile;
	}

	/**
	 * @return true if the image exists and is not older than the scene
	 */
	public final boolean isRendered() {
		final File image = getImageFile();
		return image.isFile() && image.lastModified() >= file.lastModified();
	}

	/**
	 * @return the time the image was written, null if there is none
	 */
	public final Date getDate() {
		final File image = getImageFile();
		return image.isFile() ? new Date(image.lastModified()) : null;
	}

	public final String toString() {
		return getName();
	}
}
