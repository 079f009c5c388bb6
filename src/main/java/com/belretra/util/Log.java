package com.belretra.util;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Program log. Once {@link AppFolders} is configured, all java.util.logging output of the
 * program goes to the files <code>&lt;prefix&gt;_&lt;n&gt;.log</code> in the folder
 * <code>logs</code> of the data folder; the prefix is the ApplicationConfigBuilder.baseName.
 * Trace channels are bits of a mask given by the system property <code>Log.channels</code>
 * (e.g. 8 for the laying trace); enabled channels also let debug messages through.
 */
public final class Log
{
	private static final Logger log = Logger.getLogger("com.belretra.util.Log");

	private static final long channels;
	private static final String logDirectory;
	private static final String logFilePrefix;

	static
	{
		long mask = 0L;
		try
		{
			mask = Long.decode(System.getProperty("Log.channels", "0")).longValue();
		}
		catch (NumberFormatException e)
		{
			// no channels
		}
		channels = mask;
		if (channels != 0L)
			log.setLevel(Level.FINE);

		logFilePrefix = System.getProperty("ApplicationConfigBuilder.baseName", "application");
		if (AppFolders.isConfigured())
		{
			logDirectory = AppFolders.getPath(35, "logs");
			new File(logDirectory).mkdirs();
			try
			{
				// two files: this run and the one before
				Handler handler = new FileHandler(new File(logDirectory, logFilePrefix).getPath()
						+ "_%g.log", 1 << 20, 2, false);
				handler.setFormatter(new SimpleFormatter());
				handler.setLevel(Level.ALL);
				Logger.getLogger("").addHandler(handler);
			}
			catch (IOException e)
			{
				log.log(Level.WARNING, "Cannot open log file in " + logDirectory, e);
			}
		}
		else
		{
			logDirectory = System.getProperty("java.io.tmpdir");
		}
	}

	private Log()
	{
	}

	/**
	 * @return the folder of the log files
	 */
	public static String getLogDirectory()
	{
		return logDirectory;
	}

	/**
	 * @return the start of the names of the log files
	 */
	public static String getLogFilePrefix()
	{
		return logFilePrefix;
	}

	/**
	 * @return true if any of the channel bits is enabled
	 */
	public static boolean isEnabled(long channel)
	{
		return (channels & channel) != 0L;
	}

	public static void log(String message)
	{
		log.info(message);
	}

	/**
	 * Logs the message if the channel is enabled.
	 */
	public static void log(long channel, String message)
	{
		if (isEnabled(channel))
			log.info(message);
	}

	public static void debug(String message)
	{
		log.fine(message);
	}

	/**
	 * Logs the debug message if the channel is enabled.
	 */
	public static void debug(long channel, String message)
	{
		if (isEnabled(channel))
			log.fine(message);
	}

	/**
	 * Logs an exception with its stack trace.
	 */
	public static void exception(Throwable t)
	{
		log.log(Level.WARNING, String.valueOf(t), t);
	}
}
