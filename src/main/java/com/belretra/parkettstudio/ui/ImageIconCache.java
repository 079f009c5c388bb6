/*
 * Loads image files as ImageIcons and keeps them in a map keyed by the path string as given.
 * getInstance lazily creates one shared instance whose base directory comes from the application
 * folders when they are configured.
 */
package com.belretra.parkettstudio.ui;

import com.belretra.util.AppFolders;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public final class ImageIconCache
{
    private static Logger log = Logger.getLogger("com.belretra.parkettstudio.ui.ImageIconCache");
	private static ImageIconCache instance;
	
	private HashMap cache;
	private String baseDir;
	
	public ImageIconCache()
	{
		this(null);
	}
	
	public ImageIconCache(String baseDir)
	{
		this.baseDir = baseDir;
		this.cache = new HashMap();		
	}
	
	public static ImageIconCache getInstance()
	{
		if (instance == null)
		{
			String baseDir = AppFolders.isConfigured() ? AppFolders.getFolder(35) : null;
			instance = new ImageIconCache(baseDir);
		}
		return instance;
	}
	
	public final ImageIcon loadIcon(String relPath)
	{
		// Lookups use the unresolved path, so two spellings of one file are loaded and cached
		// separately.
		ImageIcon icon = (ImageIcon) this.cache.get(relPath);
		if (icon == null)
		{
			File file = new File(relPath);
			// Relative paths resolve against the base directory when one is set, otherwise against
			// the working directory.
			if (this.baseDir != null && !file.isAbsolute())
				file = new File(this.baseDir, relPath);
			BufferedImage image = null;
			try
			{
				image = ImageIO.read(file);
				// ImageIO returns null for unsupported formats
				if (image != null)
					icon = new ImageIcon(image);
			}
			catch (IOException e)
			{
                log.log(Level.SEVERE, "error reading image " + file, e);
			}
			// Unreadable or unsupported files are not cached, so each later call retries the load.
			if (icon != null)
				this.cache.put(relPath, icon);
		}
		return icon;
	}
}
