package com.belretra.util;

import java.awt.Desktop;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.util.Collection;

/**
 * Small static helpers for files, paths and objects.
 */
public final class Utilities
{
	/**
	 * Characters that are not allowed in file names.
	 */
	public static final char[] invalidCharacters = { '\\', '/', ':', '*', '?', '"', '<', '>', '|' };

	private Utilities()
	{
	}

	/**
	 * @return true if both are null or a equals b
	 */
	public static boolean equals(Object a, Object b)
	{
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * @param type component type of the returned array
	 * @return the elements in an array of the given type
	 */
	public static Object[] toArray(Collection c, Class type)
	{
		return c.toArray((Object[]) Array.newInstance(type, c.size()));
	}

	/**
	 * @return the path of f relative to base ("" for base itself), or null if f is not inside
	 *         base
	 */
	public static String getRelativePath(File base, File f)
	{
		String basePath = canonicalPath(base);
		String path = canonicalPath(f);
		if (path.equals(basePath))
			return "";
		if (!basePath.endsWith(File.separator))
			basePath += File.separator;
		return path.startsWith(basePath) ? path.substring(basePath.length()) : null;
	}

	private static String canonicalPath(File f)
	{
		try
		{
			return f.getCanonicalPath();
		}
		catch (IOException e)
		{
			return f.getAbsolutePath();
		}
	}

	/**
	 * Shortens a path to at most maxLength characters by putting "..." in place of the folders
	 * after the first one, e.g. "/home/.../projects/house".
	 */
	public static String abbreviate(File f, int maxLength)
	{
		String path = f.getPath();
		if (path.length() <= maxLength)
			return path;
		String sep = File.separator;
		// the head keeps the root and the first folder
		int headEnd = path.indexOf(sep, path.startsWith(sep) ? sep.length() : 0);
		if (headEnd >= 0 && headEnd < path.length() - 1)
		{
			String head = path.substring(0, headEnd + sep.length()) + "...";
			int cut = headEnd + sep.length();
			while ((cut = path.indexOf(sep, cut)) >= 0)
			{
				String result = head + path.substring(cut);
				if (result.length() <= maxLength)
					return result;
				cut += sep.length();
			}
		}
		return "..." + path.substring(path.length() - Math.max(0, maxLength - 3));
	}

	/**
	 * Replaces the extension of a file name, or appends it to a name without one.
	 *
	 * @param extension the new extension with its dot, e.g. ".jpg"
	 * @param nameOnly true to return the file name without its folder
	 */
	public static String changeExtension(String fileName, String extension, boolean nameOnly)
	{
		File f = new File(fileName);
		String name = f.getName();
		int dot = name.lastIndexOf('.');
		if (dot > 0)
			name = name.substring(0, dot);
		name += extension;
		if (nameOnly || f.getParent() == null)
			return name;
		return new File(f.getParent(), name).getPath();
	}

	/**
	 * Copies a file, keeping its modification time.
	 *
	 * @param overwrite false to fail when the target exists
	 * @throws IOException if the copy fails or the target exists and may not be overwritten
	 */
	public static void copyFile(File from, File to, boolean overwrite) throws IOException
	{
		if (!overwrite && to.exists())
			throw new IOException("File exists: " + to);
		File parent = to.getAbsoluteFile().getParentFile();
		if (parent != null && !parent.exists())
			parent.mkdirs();
		InputStream in = new FileInputStream(from);
		try
		{
			OutputStream out = new FileOutputStream(to);
			try
			{
				byte[] buf = new byte[65536];
				int len;
				while ((len = in.read(buf)) != -1)
					out.write(buf, 0, len);
			}
			finally
			{
				out.close();
			}
		}
		finally
		{
			in.close();
		}
		to.setLastModified(from.lastModified());
	}

	/**
	 * Opens a document with the program the desktop associates with it.
	 *
	 * @throws IOException if there is no such program or it fails to start
	 */
	public static void launchDocument(String path) throws IOException
	{
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN))
			throw new IOException("Cannot open documents on this desktop: " + path);
		Desktop.getDesktop().open(new File(path));
	}
}
