package com.belretra.assortment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The texture images known to the program, by key. The list file
 * (textures/textures.lst) holds one "key=path" line per texture, the path
 * relative to the list's folder; lines starting with # are comments.
 * The shipped list of the installation folder gives the defaults; the list
 * file of the folder set with setFolder (the user data folder) adds to them.
 */
public final class TextureDatabase {
	private static final Logger log = Logger
			.getLogger("com.belretra.assortment.TextureDatabase");

	/** The list file, relative to the installation or data folder. */
	static final String LIST_FILE = "textures" + File.separator + "textures.lst";

	private static TextureDatabase instance;

	private File folder = new File(".");
	/** key -> image File */
	private Map textures = new LinkedHashMap();
	private boolean modified;

	/**
	 * Creates the database; the newest one is the shared instance.
	 */
	public TextureDatabase() {
		instance = this;
	}

	public static TextureDatabase getInstance() {
		if (instance == null)
			new TextureDatabase();
		return instance;
	}

	/**
	 * Sets the folder whose list file is loaded and saved.
	 */
	public final void setFolder(String folder) {
		this.folder = new File(folder);
	}

	/**
	 * @return the list file in the folder
	 */
	public final File getFile() {
		return new File(folder, LIST_FILE);
	}

	public final void reset() {
		textures.clear();
		modified = false;
	}

	/**
	 * Adds the textures of the shipped list (installation folder).
	 */
	public final void loadDefaults() {
		File file = new File(LIST_FILE);
		try {
			load(file);
		} catch (IOException e) {
			log.log(Level.WARNING, "Default texture list " + file + " not read", e);
		}
	}

	/**
	 * Adds the textures of a list file; a key already present gets the new image.
	 */
	public final void load(File file) throws IOException {
		File dir = file.getAbsoluteFile().getParentFile();
		BufferedReader r = new BufferedReader(new InputStreamReader(
				new FileInputStream(file), "UTF-8"));
		try {
			String line;
			while ((line = r.readLine()) != null) {
				line = line.trim();
				int pos;
				if (line.length() == 0 || line.startsWith("#")
						|| (pos = line.indexOf('=')) <= 0)
					continue;
				File image = new File(line.substring(pos + 1).trim());
				if (!image.isAbsolute())
					image = new File(dir, image.getPath());
				textures.put(line.substring(0, pos).trim(), image);
			}
		} finally {
			r.close();
		}
	}

	/**
	 * Writes all textures to a list file; images inside the list's folder are
	 * written relative to it.
	 */
	public final void save(File file) throws IOException {
		File dir = file.getAbsoluteFile().getParentFile();
		dir.mkdirs();
		String prefix = dir.getPath() + File.separator;
		Writer w = new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(file), "UTF-8"));
		try {
			for (Iterator it = textures.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				String path = ((File) e.getValue()).getPath();
				if (path.startsWith(prefix))
					path = path.substring(prefix.length()).replace(File.separatorChar, '/');
				w.write(e.getKey() + "=" + path + "\n");
			}
		} finally {
			w.close();
		}
		modified = false;
	}

	/**
	 * @return the image file of the texture, or null if the key is unknown
	 */
	public final File getTexture(String key) {
		return (File) textures.get(key);
	}

	public final void setModified(boolean modified) {
		this.modified = modified;
	}
}
