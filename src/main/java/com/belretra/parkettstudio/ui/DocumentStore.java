package com.belretra.parkettstudio.ui;

import java.io.File;

/**
 * The document files of the stored quotes (their XML documents and PDF printouts).
 */
final class DocumentStore {

	/**
	 * Deletes the file.
	 *
	 * @param path absolute path, may be null
	 * @return true if the file was deleted
	 */
	final boolean delete(final String path) {
		if (path == null)
			return false;
		final File file = new File(path);
		return file.isFile() && file.delete();
	}
}
