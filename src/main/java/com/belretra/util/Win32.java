package com.belretra.util;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;

/**
 * Access to Windows process facts. There is none on other systems: {@link #getInstance()}
 * returns null there. The facts are taken from the JVM, without native calls.
 */
public final class Win32
{
	private static Win32 instance;

	private Win32()
	{
	}

	/**
	 * @return the instance, or null when not running on Windows
	 */
	public static synchronized Win32 getInstance()
	{
		if (instance == null && System.getProperty("os.name", "").startsWith("Windows"))
			instance = new Win32();
		return instance;
	}

	/**
	 * @return memory status; [0] is the physical memory in bytes (at most Integer.MAX_VALUE)
	 */
	public final int[] getMemoryStatus()
	{
		long total = Runtime.getRuntime().maxMemory();
		OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
		if (os instanceof com.sun.management.OperatingSystemMXBean)
			total = ((com.sun.management.OperatingSystemMXBean) os).getTotalPhysicalMemorySize();
		return new int[] { (int) Math.min(total, Integer.MAX_VALUE) };
	}

	/**
	 * Ends the process at once, without running shutdown hooks.
	 */
	public final void exitProcess(int exitCode)
	{
		Runtime.getRuntime().halt(exitCode);
	}
}
