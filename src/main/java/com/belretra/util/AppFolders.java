package com.belretra.util;

import java.io.File;

/**
 * Folders of the application. Folder 35 is the folder where the program writes its data
 * (settings, patterns, catalog, database, logs): a folder of the user,
 * <code>~/.belretra/&lt;ApplicationConfigBuilder.baseName&gt;</code>. Tests point it at
 * another folder with the system property <code>test.appfolder</code>, which is read on each
 * call.
 */
public final class AppFolders
{
	/** Id of the folder where the program writes its data. */
	private static final int DATA_FOLDER = 35;

	/** the data folder chosen by init */
	private static File dataFolder;

	private AppFolders()
	{
	}

	/**
	 * Determines the data folder and creates it with its "config" subfolder.
	 */
	public static synchronized void init()
	{
		File folder = getOverride();
		if (folder == null)
		{
			String name = System.getProperty("ApplicationConfigBuilder.baseName", "application");
			folder = new File(new File(System.getProperty("user.home"), ".belretra"), name)
					.getAbsoluteFile();
		}
		new File(folder, "config").mkdirs();
		dataFolder = folder;
	}

	private static File getOverride()
	{
		String path = System.getProperty("test.appfolder");
		return path != null && path.length() > 0 ? new File(path).getAbsoluteFile() : null;
	}

	private static synchronized File getDataFolder()
	{
		File folder = getOverride();
		return folder != null ? folder : dataFolder;
	}

	/**
	 * @return true once there is a data folder
	 */
	public static boolean isConfigured()
	{
		return getDataFolder() != null;
	}

	/**
	 * @return true if the data folder is not the working folder
	 */
	public static boolean isUserFolderMode()
	{
		File folder = getDataFolder();
		return folder != null
				&& !folder.equals(new File(System.getProperty("user.dir")).getAbsoluteFile());
	}

	/**
	 * @return true if the program runs as an installed program, which keeps its data in a
	 *         folder of the user
	 */
	public static boolean isInstalled()
	{
		return isUserFolderMode();
	}

	/**
	 * @return the absolute path of the folder
	 * @throws IllegalArgumentException for an unknown folder id
	 * @throws IllegalStateException when there is no data folder yet
	 */
	public static String getFolder(int folderId)
	{
		if (folderId != DATA_FOLDER)
			throw new IllegalArgumentException("Unknown folder id " + folderId);
		File folder = getDataFolder();
		if (folder == null)
			throw new IllegalStateException("AppFolders.init() has not been called");
		return folder.getPath();
	}

	/**
	 * @param relativePath path inside the folder
	 * @return the absolute path, or null if relativePath is null
	 */
	public static String getPath(int folderId, String relativePath)
	{
		String folder = getFolder(folderId);
		return relativePath == null ? null : new File(folder, relativePath).getPath();
	}

	/**
	 * Like {@link #getPath(int, String)} for a subfolder, which is created if missing.
	 */
	public static String getFolderPath(int folderId, String relativePath)
	{
		String path = getPath(folderId, relativePath);
		new File(path).mkdirs();
		return path;
	}
}
