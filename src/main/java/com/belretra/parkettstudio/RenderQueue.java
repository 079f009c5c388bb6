package com.belretra.parkettstudio;

import com.belretra.parkettstudio.ui.RenderState;
import com.belretra.util.Utilities;

import esign.RenderMonitor;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Renders queued frames on a number of threads, in the order they were queued. The listeners
 * hear of every change of a frame's state (the event's source is the RenderEntry), on the
 * thread that made it. The frames waiting or rendering are kept in the queue file, so a queue
 * made for the same folder later goes on with them.
 */
public final class RenderQueue {

	static Logger log = Logger.getLogger("com.belretra.parkettstudio.RenderQueue");

	private final LinkedList pending = new LinkedList();
	/** scene file -> RenderState of the frames queued, rendering, done or failed */
	private final HashMap states = new HashMap();
	/** scene file -> RenderMonitor of the frames rendering */
	private final HashMap running = new HashMap();
	private final ArrayList listeners = new ArrayList();
	private final ArrayList workers = new ArrayList();
	private int threadCount = 1;
	private int workerNumber;
	private boolean paused;
	private boolean disposed;
	private File workingDirectory;
	private File queueFile;

	public RenderQueue() {
	}

	/**
	 * Sets the number of threads that render; it takes effect with the next frame queued. With 0,
	 * frames wait.
	 */
	public final synchronized void setThreadCount(final int threadCount) {
		this.threadCount = Math.max(0, threadCount);
	}

	public final synchronized int getThreadCount() {
		return threadCount;
	}

	/**
	 * Sets the number of threads at once: threads are started for the waiting frames, and
	 * threads above the number stop after their frame.
	 */
	public final synchronized void updateThreadCount(final int threadCount) {
		setThreadCount(threadCount);
		startWorkers();
		notifyAll();
	}

	public final synchronized void addListener(final ChangeListener listener) {
		listeners.add(listener);
	}

	/**
	 * @param workingDirectory the project folder: frames are named relative to it in the queue file
	 */
	public final synchronized void setWorkingDirectory(final File workingDirectory) {
		this.workingDirectory = workingDirectory;
	}

	/**
	 * Sets the queue file in the working directory and queues the frames it lists.
	 */
	public final void setQueueFile(final String name) {
		final File file = new File(workingDirectory, name);
		synchronized (this) {
			queueFile = file;
		}
		if (!file.isFile())
			return;
		final ArrayList paths = new ArrayList();
		try {
			final BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			try {
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					if (line.trim().length() > 0)
						paths.add(line.trim());
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			log.log(Level.WARNING, "cannot read " + file, e);
		}
		for (int i = 0; i < paths.size(); i++) {
			final File scene = new File(workingDirectory, (String) paths.get(i));
			if (scene.isFile())
				add(new RenderEntry(workingDirectory, scene));
		}
	}

	/**
	 * Queues the frame, unless it is waiting or rendering already.
	 */
	public final void add(final RenderEntry entry) {
		synchronized (this) {
			if (disposed)
				return;
			final Object state = states.get(entry.getFile());
			if (state == RenderState.QUEUED || state == RenderState.RENDERING)
				return;
			pending.addLast(entry);
			states.put(entry.getFile(), RenderState.QUEUED);
			saveQueue();
			startWorkers();
			notifyAll();
		}
		fireChanged(entry);
	}

	/**
	 * Takes the frame out of the queue, or stops its rendering.
	 */
	public final void cancel(final RenderEntry entry) {
		synchronized (this) {
			for (Iterator it = pending.iterator(); it.hasNext();) {
				if (((RenderEntry) it.next()).getFile().equals(entry.getFile()))
					it.remove();
			}
			final RenderMonitor monitor = (RenderMonitor) running.get(entry.getFile());
			if (monitor != null)
				monitor.setCanceled(true);
			else
				states.remove(entry.getFile());
			saveQueue();
		}
		fireChanged(entry);
	}

	/**
	 * While paused, no further frame starts; the frames rendering finish.
	 */
	public final synchronized void setPaused(final boolean paused) {
		this.paused = paused;
		notifyAll();
	}

	public final synchronized boolean isPaused() {
		return paused;
	}

	/**
	 * @return the state of the frame: as the queue knows it, else DONE for a frame whose image is
	 *         up to date and NEW for any other
	 */
	public final RenderState getState(final RenderEntry entry) {
		final RenderState state;
		synchronized (this) {
			state = (RenderState) states.get(entry.getFile());
		}
		if (state != null)
			return state;
		return entry.isRendered() ? RenderState.DONE : RenderState.NEW;
	}

	/**
	 * Stops the queue: the waiting frames stay in the queue file, the frames rendering are
	 * canceled and the threads end.
	 */
	public final synchronized void dispose() {
		disposed = true;
		for (Iterator it = running.values().iterator(); it.hasNext();)
			((RenderMonitor) it.next()).setCanceled(true);
		pending.clear();
		notifyAll();
	}

	private void startWorkers() {
		while (!disposed && workers.size() < threadCount && workers.size() < pending.size() + running.size()) {
			final RenderWorker worker = new RenderWorker(this, ++workerNumber);
			workers.add(worker);
			worker.start();
		}
	}

	/**
	 * Waits for the next frame of a worker.
	 *
	 * @return the frame, now rendering; null when the worker is to end
	 */
	final synchronized RenderEntry nextJob(final RenderWorker worker, final RenderMonitor monitor) {
		while (true) {
			if (disposed || workers.indexOf(worker) >= threadCount) {
				workers.remove(worker);
				return null;
			}
			if (!paused && !pending.isEmpty()) {
				final RenderEntry entry = (RenderEntry) pending.removeFirst();
				states.put(entry.getFile(), RenderState.RENDERING);
				running.put(entry.getFile(), monitor);
				return entry;
			}
			try {
				wait();
			} catch (InterruptedException e) {
				workers.remove(worker);
				return null;
			}
		}
	}

	/**
	 * Renders a frame taken by nextJob and records its end.
	 */
	final void render(final RenderEntry entry, final RenderMonitor monitor) {
		fireChanged(entry);
		boolean success = false;
		try {
			success = renderImage(entry, monitor);
		} finally {
			synchronized (this) {
				running.remove(entry.getFile());
				if (success)
					states.put(entry.getFile(), RenderState.DONE);
				else if (monitor.isCanceled())
					states.remove(entry.getFile());
				else
					states.put(entry.getFile(), RenderState.FAILED);
				if (!disposed)
					saveQueue();
			}
			fireChanged(entry);
		}
	}

	/**
	 * Lets go of a worker that ends on an error.
	 */
	final synchronized void removeWorker(final RenderWorker worker) {
		workers.remove(worker);
	}

	/**
	 * Renders the scene and writes the image in the format its extension names (TIFF and PNG
	 * keep the alpha; others get the frame over black).
	 *
	 * @return false if canceled or failed
	 */
	private static boolean renderImage(final RenderEntry entry, final RenderMonitor monitor) {
		try {
			final RenderScene scene = RenderScene.read(entry.getFile(), false);
			BufferedImage image = new FrameRenderer().renderFrame(scene, monitor);
			if (monitor.isCanceled())
				return false;
			final File out = entry.getImageFile();
			final String name = out.getName().toLowerCase();
			String format = name.substring(name.lastIndexOf('.') + 1);
			if ("tif".equals(format))
				format = "tiff";
			if (!"tiff".equals(format) && !"png".equals(format)) {
				final BufferedImage opaque = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
				final Graphics2D g = opaque.createGraphics();
				g.drawImage(image, 0, 0, null);
				g.dispose();
				image = opaque;
			}
			out.getAbsoluteFile().getParentFile().mkdirs();
			if (!ImageIO.write(image, format, out)) {
				log.warning("no image writer for " + out);
				return false;
			}
			return true;
		} catch (IOException e) {
			log.log(Level.SEVERE, "cannot render " + entry.getFile(), e);
			return false;
		} catch (RuntimeException e) {
			log.log(Level.SEVERE, "cannot render " + entry.getFile(), e);
			return false;
		}
	}

	/**
	 * Writes the frames waiting or rendering to the queue file, one path a line.
	 */
	private void saveQueue() {
		if (queueFile == null)
			return;
		try {
			final Writer w = new OutputStreamWriter(new FileOutputStream(queueFile), "UTF-8");
			try {
				for (Iterator it = running.keySet().iterator(); it.hasNext();)
					writePath(w, (File) it.next());
				for (int i = 0; i < pending.size(); i++)
					writePath(w, ((RenderEntry) pending.get(i)).getFile());
			} finally {
				w.close();
			}
		} catch (IOException e) {
			log.log(Level.WARNING, "cannot write " + queueFile, e);
		}
	}

	private void writePath(final Writer w, final File file) throws IOException {
		final String path = Utilities.getRelativePath(workingDirectory, file);
		w.write((path != null ? path : file.getPath()) + "\n");
	}

	private void fireChanged(final RenderEntry entry) {
		final Object[] list;
		synchronized (this) {
			list = listeners.toArray();
		}
		final ChangeEvent e = new ChangeEvent(entry);
		for (int i = 0; i < list.length; i++)
			((ChangeListener) list[i]).stateChanged(e);
	}
}
