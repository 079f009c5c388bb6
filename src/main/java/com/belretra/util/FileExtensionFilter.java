package com.belretra.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows folders and the files with one of the given extensions
 * (compared without case).
 */
public final class FileExtensionFilter extends FileFilter
{
	private final String[] extensions;
	private final String description;

	public FileExtensionFilter(String extension, String description)
	{
		this.extensions = new String[] { extension };
		this.description = description;
	}

	/**
	 * The description lists the patterns, e.g. "*.jpg, *.png".
	 */
	public FileExtensionFilter(String[] extensions)
	{
		this.extensions = extensions;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < extensions.length; i++)
		{
			if (i > 0)
				sb.append(", ");
			sb.append("*.").append(extensions[i]);
		}
		this.description = sb.toString();
	}

	@Override
	public final boolean accept(File f)
	{
		if (f.isDirectory())
			return true;
		String name = f.getName();
		int dot = name.lastIndexOf('.');
		if (dot < 0)
			return false;
		String ext = name.substring(dot + 1);
		for (int i = 0; i < extensions.length; i++)
		{
			if (extensions[i].equalsIgnoreCase(ext))
				return true;
		}
		return false;
	}

	/**
	 * @return the first extension, the one a new file gets
	 */
	public final String getExtension()
	{
		return extensions[0];
	}

	@Override
	public final String getDescription()
	{
		return description;
	}
}
