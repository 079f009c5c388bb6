package com.belretra.parkettstudio;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

/**
 * A render project: a folder holding the file "project.xml" and the scene files (.rib) of its
 * frames, in the folder itself or in subfolders; each frame is rendered into an image beside its
 * scene.
 */
public final class Project {

	static Logger log = Logger.getLogger("com.belretra.parkettstudio.Project");

	/** the file that marks a folder as a render project */
	public static final String PROJECT_FILE = "project.xml";

	/** the extension of the scene files */
	public static final String SCENE_EXTENSION = ".rib";

	private final File folder;
	private ArrayList entries = new ArrayList();

	/**
	 * @param folder the project folder
	 */
	public Project(final File folder) {
		this.folder = folder.getAbsoluteFile();
	}

	public final File getFolder() {
		return folder;
	}

	/**
	 * Creates the folder if needed and writes project.xml into it.
	 */
	public final void save() throws IOException {
		folder.mkdirs();
		final Writer w = new OutputStreamWriter(new FileOutputStream(new File(folder, PROJECT_FILE)), "UTF-8");
		try {
			w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<render-project version=\"1\"/>\n");
		} finally {
			w.close();
		}
	}

	/**
	 * Reads the frames again: every scene file in the folder and its subfolders, in path order.
	 */
	public final synchronized void refresh() {
		final ArrayList list = new ArrayList();
		collect(folder, list);
		entries = list;
	}

	private void collect(final File dir, final ArrayList list) {
		final File[] files = dir.listFiles();
		if (files == null)
			return;
		Arrays.sort(files);
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory())
				collect(files[i], list);
			else if (files[i].getName().toLowerCase().endsWith(SCENE_EXTENSION))
				list.add(new RenderEntry(folder, files[i]));
		}
	}

	/**
	 * @return the frames found by the last refresh
	 */
	public final synchronized List getEntries() {
		return new ArrayList(entries);
	}

	/**
	 * Reads an image of the project.
	 *
	 * @param file the image, relative to the project folder unless absolute
	 * @return the image, null if it is missing or cannot be read
	 */
	public final BufferedImage load(final File file) {
		final File f = file.isAbsolute() ? file : new File(folder, file.getPath());
		if (!f.isFile())
			return null;
		try {
			return ImageIO.read(f);
		} catch (IOException e) {
			log.log(Level.WARNING, "cannot read " + f, e);
			return null;
		}
	}
}
