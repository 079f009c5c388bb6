package com.belretra.parkettstudio;

/**
 * The document of the client. While content is loaded from a folder of the program (templates,
 * favorites), the document knows that folder, so that paths in the loaded files can be resolved
 * against it.
 */
public final class ProjectDocument
{
	/** the folder being loaded from, null when no such load runs */
	private String loadFolder;
	private int loadDepth;

	/**
	 * Content from the folder is about to be loaded.
	 */
	public final synchronized void beginLoadFromFolder(String folder)
	{
		if (loadDepth++ == 0)
			loadFolder = folder;
	}

	/**
	 * The load from the folder has ended.
	 */
	public final synchronized void endLoadFromFolder(String folder)
	{
		if (loadDepth > 0 && --loadDepth == 0)
			loadFolder = null;
	}

	/**
	 * @return the folder content is being loaded from, null when no such load runs
	 */
	public final synchronized String getLoadFolder()
	{
		return loadFolder;
	}
}
