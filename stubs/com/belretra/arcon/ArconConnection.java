/*
 * Stand-in for com.belretra.arcon.ArconConnection, the link to the ArCon CAD host program (which
 * runs Parkettstudio as a plug-in and is not available). It plays one host session from files
 * named by the settings:
 *   ArCon.areaFile    the floor area ArCon sends: one ring a line, numbers "x y x y ...";
 *                     empty lines and lines starting with # are skipped
 *   ArCon.byArea      "true" lays the parquet at once, otherwise the user edits first
 *   ArCon.resultFile  where the returned parquet is written (default: areaFile + ".result")
 *   ArCon.delay       milliseconds the host waits before it sends the area (default 2000)
 * The session, on the host's own thread: show the application, send the area, write the result,
 * then quit (processArConExit).
 * Result file: "result true|false", then a line "texture NAME" per texture in index order and a
 * line "bar TEXTUREINDEX V1 V2 ..." per bar.
 */
package com.belretra.arcon;

import com.belretra.util.ApplicationConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ArconConnection {

	private static Logger log = Logger.getLogger("com.belretra.arcon.ArconConnection");

	private final ArconObserver observer;
	private final Object lock = new Object();
	private boolean closed;
	private Thread host;

	public ArconConnection(ArconObserver observer) {
		this.observer = observer;
	}

	/**
	 * Reads the area file and starts the host session.
	 * @return false when no area file is set or it cannot be read (no host)
	 */
	public boolean openConnection() {
		String areaName = ApplicationConfig.getProperty("ArCon.areaFile");
		if (areaName == null || areaName.length() == 0) {
			log.warning("ArCon.areaFile is not set");
			return false;
		}
		final File areaFile = new File(areaName);
		final ArconData data = new ArconData();
		try {
			data.floorArea = readArea(areaFile);
		} catch (IOException ex) {
			log.log(Level.SEVERE, "cannot read the ArCon area " + areaFile, ex);
			return false;
		} catch (NumberFormatException ex) {
			log.log(Level.SEVERE, "bad number in the ArCon area " + areaFile, ex);
			return false;
		}
		String resultName = ApplicationConfig.getProperty("ArCon.resultFile");
		final File resultFile = resultName == null || resultName.length() == 0
				? new File(areaName + ".result") : new File(resultName);
		final boolean byArea = Boolean.valueOf(ApplicationConfig.getProperty("ArCon.byArea")).booleanValue();
		final long delay = readDelay();
		synchronized (lock) {
			closed = false;
		}
		host = new Thread("ArCon host") {
			public void run() {
				playSession(data, byArea, resultFile, delay);
			}
		};
		host.setDaemon(true);
		host.start();
		return true;
	}

	/**
	 * Ends the link; the host sends nothing more.
	 */
	public void closeConnection() {
		synchronized (lock) {
			closed = true;
			lock.notifyAll();
		}
	}

	private static long readDelay() {
		String value = ApplicationConfig.getProperty("ArCon.delay");
		if (value != null) {
			try {
				return Long.parseLong(value.trim());
			} catch (NumberFormatException ex) {
				log.warning("bad ArCon.delay " + value);
			}
		}
		return 2000;
	}

	private boolean isClosed() {
		synchronized (lock) {
			return closed;
		}
	}

	private void playSession(ArconData data, boolean byArea, File resultFile, long delay) {
		try {
			synchronized (lock) {
				if (!closed && delay > 0) {
					lock.wait(delay);
				}
			}
			if (isClosed()) {
				return;
			}
			observer.showApplication(true);
			if (isClosed()) {
				return;
			}
			boolean result = observer.processArConArea(data, byArea);
			writeResult(resultFile, result, data);
			if (!isClosed()) {
				observer.processArConExit();
			}
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		} catch (IOException ex) {
			log.log(Level.SEVERE, "cannot write the ArCon result " + resultFile, ex);
		} catch (RuntimeException ex) {
			log.log(Level.SEVERE, "ArCon session failed", ex);
		}
	}

	/**
	 * @return the rings, each a flat x, y array
	 * @throws IOException when the file cannot be read or holds no ring
	 */
	static double[][] readArea(File file) throws IOException {
		List rings = new ArrayList();
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				StringTokenizer tokens = new StringTokenizer(line);
				double[] ring = new double[tokens.countTokens()];
				if (ring.length < 6 || ring.length % 2 != 0) {
					throw new IOException("a ring needs at least 3 x y pairs: " + line);
				}
				for (int i = 0; i < ring.length; i++) {
					ring[i] = Double.parseDouble(tokens.nextToken());
				}
				rings.add(ring);
			}
		} finally {
			reader.close();
		}
		if (rings.isEmpty()) {
			throw new IOException("no ring in " + file);
		}
		return (double[][])rings.toArray(new double[rings.size()][]);
	}

	private static void writeResult(File file, boolean result, ArconData data) throws IOException {
		PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
		try {
			out.println("result " + result);
			if (result && data.bars != null) {
				for (int i = 0; i < data.textureNames.length; i++) {
					out.println("texture " + data.textureNames[i]);
				}
				for (int i = 0; i < data.bars.length; i++) {
					StringBuffer line = new StringBuffer("bar ").append(data.barTextureIndex[i]);
					float[] bar = data.bars[i];
					for (int k = 0; k < bar.length; k++) {
						line.append(' ').append(bar[k]);
					}
					out.println(line);
				}
			}
		} finally {
			out.close();
		}
		if (out.checkError()) {
			throw new IOException("write failed");
		}
	}
}
