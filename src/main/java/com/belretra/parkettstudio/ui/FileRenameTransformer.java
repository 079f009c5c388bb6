/*
 * Writes a copy of a scene file in which the quoted references to its TIFF image and its lights
 * image carry new names. It then copies those two images, when they sit beside the input, next to
 * the output under the new names. The text is read and written as ISO-8859-1, so each byte maps to
 * one char and bytes outside ASCII pass through the regex replacement unchanged.
 */
package com.belretra.parkettstudio.ui;

import com.belretra.util.Utilities;

import esign.FileTransformer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Copies a scene file under a new name: the image names in it (name.tiff and name_lights.tiff,
 * as Display names, also with a folder or a leading "+") become those of the new name, and the
 * images already rendered beside the scene are copied along.
 */
final class FileRenameTransformer implements FileTransformer {

	static Logger log = Logger.getLogger("com.belretra.parkettstudio.ui.FileRenameTransformer");

	private final String filename;
	private final String filenameNew;
	private final String tiffName;
	private final String tiffNameNew;
	private final String lightsName;
	private final String lightsNameNew;

	FileRenameTransformer(final RenderProjectPanel panel, final String name, final String filename, final String filenameNew,
			final String tiffName, final String tiffNameNew, final String lightsName, final String lightsNameNew) {
		this.filename = filename;
		this.filenameNew = filenameNew;
		this.tiffName = tiffName;
		this.tiffNameNew = tiffNameNew;
		this.lightsName = lightsName;
		this.lightsNameNew = lightsNameNew;
	}

	@Override
	public final void transform(final File in, final File out) throws IOException {
		if (!in.isFile())
			throw new FileNotFoundException(in.getPath());
		log.fine("copying " + filename + " as " + filenameNew);
		String text = new String(read(in), "ISO-8859-1");
		text = replaceName(text, lightsName, lightsNameNew);
		text = replaceName(text, tiffName, tiffNameNew);
		final File outFolder = out.getAbsoluteFile().getParentFile();
		outFolder.mkdirs();
		final OutputStream os = new FileOutputStream(out);
		try {
			os.write(text.getBytes("ISO-8859-1"));
		} finally {
			os.close();
		}
		final File inFolder = in.getAbsoluteFile().getParentFile();
		copyImage(new File(inFolder, tiffName), new File(outFolder, tiffNameNew));
		copyImage(new File(inFolder, lightsName), new File(outFolder, lightsNameNew));
	}

	private static byte[] read(final File file) throws IOException {
		final InputStream is = new FileInputStream(file);
		try {
			final byte[] data = new byte[(int) file.length()];
			int n = 0;
			// Reading loops because one read call may return fewer bytes than asked; a negative
			// result means end of stream.
			while (n < data.length) {
				final int r = is.read(data, n, data.length - n);
				if (r < 0)
					break;
				n += r;
			}
			return data;
		} finally {
			is.close();
		}
	}

	/**
	 * Replaces the quoted file name, also after a folder separator or a "+".
	 */
	private static String replaceName(final String text, final String name, final String nameNew) {
		// The delimiter before the name is captured and put back through $1, so with name a.tiff
		// and new name b.tiff, "+a.tiff" becomes "+b.tiff" and dir/a.tiff" becomes dir/b.tiff".
		// quoteReplacement keeps any $ or backslash in the new name literal.
		final Pattern p = Pattern.compile("([\"/\\\\+])" + Pattern.quote(name) + "\"");
		return p.matcher(text).replaceAll("$1" + Matcher.quoteReplacement(nameNew) + "\"");
	}

	private static void copyImage(final File image, final File copy) throws IOException {
		// A missing image is skipped, and an image is not copied onto itself when the input and
		// output paths are equal.
		if (image.isFile() && !image.equals(copy))
			Utilities.copyFile(image, copy, true);
	}
}
