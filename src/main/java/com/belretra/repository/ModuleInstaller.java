package com.belretra.repository;

import com.belretra.util.AppFolders;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Installs modules. A module is a zip file whose files are copied into the data folder of the
 * program, keeping their paths: e.g. a catalog (catalog.xml.gz), textures (textures/...), room
 * templates (templates/...) or patterns_install.properties, which makes the next start install
 * pattern folders. The program uses them after a restart. The settings and the licence list
 * (folder config) are not a module's to change.
 */
public class ModuleInstaller {
	private static final Logger log = Logger.getLogger("com.belretra.repository.ModuleInstaller");

	public ModuleInstaller() {
	}

	/**
	 * Checks the module and copies its files. Nothing is copied from a module that is no zip
	 * file, has no file, or has a path leading out of the data folder or into its config folder.
	 *
	 * @return true if all files were copied
	 */
	public boolean install(File module) {
		File folder = new File(AppFolders.getFolder(35));
		ZipFile zip = null;
		try {
			zip = new ZipFile(module);
			String base = folder.getCanonicalPath() + File.separator;
			String config = base + "config" + File.separator;
			List entries = new ArrayList();
			for (Enumeration e = zip.entries(); e.hasMoreElements();) {
				ZipEntry entry = (ZipEntry) e.nextElement();
				if (entry.isDirectory()) {
					continue;
				}
				File target = new File(folder, entry.getName()).getCanonicalFile();
				if (!target.getPath().startsWith(base)) {
					log.severe("Module " + module + " has a file outside the data folder: " + entry.getName());
					return false;
				}
				if (target.getPath().startsWith(config)) {
					log.severe("Module " + module + " has a file in the config folder: " + entry.getName());
					return false;
				}
				entries.add(entry);
			}
			if (entries.isEmpty()) {
				log.severe("Module " + module + " has no file");
				return false;
			}
			for (int i = 0; i < entries.size(); i++) {
				ZipEntry entry = (ZipEntry) entries.get(i);
				copy(zip, entry, new File(folder, entry.getName()));
			}
			log.info("Module " + module + " installed: " + entries.size() + " files");
			return true;
		} catch (IOException e) {
			log.log(Level.SEVERE, "Cannot install module " + module, e);
			return false;
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
					// ignored
				}
			}
		}
	}

	private static void copy(ZipFile zip, ZipEntry entry, File target) throws IOException {
		target.getParentFile().mkdirs();
		InputStream in = zip.getInputStream(entry);
		try {
			OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
			try {
				byte[] buffer = new byte[65536];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
