package com.belretra.parkettstudio.actions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belretra.generic_client.actions.BaseAction;
import com.belretra.util.ApplicationConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import esign.Downloader;
import esign.ProgressListener;
import esign.ProgressMonitor;
import esign.Task;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.StatusLine;
import org.jdesktop.swingx.JXLoginPane;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UpdateDownloadTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final byte[] data = new byte[50000];

	private HttpServer server;

	private String base;

	@Before
	public void startServer() throws IOException {
		// Fills a repeating non-constant pattern, so a truncated, shifted or zero-filled download
		// fails assertArrayEquals.
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i * 31);
		// Port 0 lets the system pick a free port, and backlog 0 uses the default; base is built
		// from the port actually bound.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/update.zip", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// Sends the exact length, so the client knows the total size before reading the
				// body.
				exchange.sendResponseHeaders(200, data.length);
				OutputStream out = exchange.getResponseBody();
				out.write(data);
				out.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		System.setProperty("test.appfolder", tmp.getRoot().getPath());
	}

	@After
	public void stopServer() {
		server.stop(0);
		System.clearProperty("test.appfolder");
		ApplicationConfig.setProperty("Update.url", null);
		ApplicationConfig.setProperty("Update.hash", null);
	}

	/**
	 * Lowercase hex, two digits per byte. The & 0xff stops sign extension, so the byte -1 becomes
	 * "ff" and not "ffffffff".
	 */
	private static String md5(byte[] bytes) throws Exception {
		StringBuilder sb = new StringBuilder();
		byte[] d = MessageDigest.getInstance("MD5").digest(bytes);
		for (int i = 0; i < d.length; i++)
			sb.append(String.format("%02x", d[i] & 0xff));
		return sb.toString();
	}

	@Test
	public void downloadsTheUpdateNamedBySettings() throws Exception {
		ApplicationConfig.setProperty("Update.url", base + "/update.zip");
		ApplicationConfig.setProperty("Update.hash", md5(data));
		UpdateAction action = (UpdateAction) BaseAction.getAction(UpdateAction.class);
		// The result array is an out-parameter. It starts at RESULT_FAILED, so RESULT_OK
		// afterwards shows that the task set it.
		int[] result = { UpdateAction.RESULT_FAILED };
		Task task = action.createDownloadTask(new ProgressMonitor(null, "Update", "Cancel"), null,
				result);
		// Runs on this thread, so the result and the file are ready when execute returns.
		task.execute(null);
		assertEquals(UpdateAction.RESULT_OK, result[0]);
		assertArrayEquals(data, Files.readAllBytes(new File(tmp.getRoot(), "update/update.zip").toPath()));
	}

	@Test
	public void reportsSizeAndProgress() throws Exception {
		Recorder recorder = new Recorder();
		File target = new File(tmp.getRoot(), "u.zip");
		// The total arrives through updateStatus, and the bytes through advance or setFraction;
		// both must add up to 50000.
		assertTrue(Downloader.getInstance().download(base + "/update.zip", target, true, null,
				recorder, new HttpClient(), new StatusLine[1]));
		assertEquals(data.length, recorder.total);
		assertEquals(data.length, recorder.progress);
		assertTrue(recorder.done);
	}

	@Test
	public void refusesWrongHashAndMissingFile() throws Exception {
		File target = new File(tmp.getRoot(), "u.zip");
		// The hash of a single zero byte does not match the body, so the download is refused, and
		// neither the target nor its .part file may remain.
		assertFalse(Downloader.getInstance().download(base + "/update.zip", target, true,
				md5(new byte[1]), new Recorder(), new HttpClient(), new StatusLine[1]));
		assertFalse(target.exists());
		assertFalse(new File(tmp.getRoot(), "u.zip.part").exists());

		// The server has no context for /missing.zip and answers 404, which Downloader reports
		// through the status array.
		StatusLine[] status = new StatusLine[1];
		assertFalse(Downloader.getInstance().download(base + "/missing.zip", target, true, null,
				new Recorder(), new HttpClient(), status));
		assertEquals(404, status[0].getStatusCode());
	}

	@Test
	public void asksForTheLoginTheServerWants() throws Exception {
		// Value of the Authorization header for Basic authentication: "Basic " followed by the
		// Base64 of user:password.
		final String login = "Basic " + Base64.getEncoder().encodeToString("anna:secret".getBytes("US-ASCII"));
		final String[] seen = new String[1];
		server.createContext("/secure/update.zip", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String auth = exchange.getRequestHeaders().getFirst("Authorization");
				// Any request without exactly that header gets 401 and a Basic challenge, which is
				// what makes the task ask for a login.
				if (!login.equals(auth)) {
					exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"update\"");
					exchange.sendResponseHeaders(401, -1);
					exchange.close();
					return;
				}
				seen[0] = auth;
				exchange.sendResponseHeaders(200, data.length);
				OutputStream out = exchange.getResponseBody();
				out.write(data);
				out.close();
			}
		});
		ApplicationConfig.setProperty("Update.url", base + "/secure/update.zip");
		UpdateAction action = (UpdateAction) BaseAction.getAction(UpdateAction.class);
		int[] result = { UpdateAction.RESULT_FAILED };
		// Passed as the dialog's owner and disposed in finally, which also closes the login dialog
		// if the test fails.
		JFrame owner = new JFrame();
		final Task task = action.createDownloadTask(new ProgressMonitor(null, "Update", "Cancel"), owner,
				result);
		// The task runs on a daemon worker, so this thread stays free to find and fill the login
		// dialog, and a download that never ends cannot keep the JVM alive.
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				task.execute(null);
			}
		}, "download");
		worker.setDaemon(true);
		worker.start();
		try {
			final Window dialog = waitForLoginDialog();
			EventQueue.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					// Found and filled on the event thread; the button is matched by the pane's
					// own login action, not by its text.
					JXLoginPane pane = (JXLoginPane) find(dialog, JXLoginPane.class, null);
					pane.setUserName("anna");
					pane.setPassword("secret".toCharArray());
					((JButton) find(dialog, JButton.class,
							pane.getActionMap().get(JXLoginPane.LOGIN_ACTION_COMMAND))).doClick();
				}
			});
			// Waits at most 20 s; isAlive below turns a timeout into a failure.
			worker.join(20000);
		} finally {
			// the login dialog is owned by the frame
			owner.dispose();
		}
		assertFalse(worker.isAlive());
		assertEquals(UpdateAction.RESULT_OK, result[0]);
		assertEquals(login, seen[0]);
		assertArrayEquals(data, Files.readAllBytes(new File(tmp.getRoot(), "update/update.zip").toPath()));
	}

	/**
	 * Polls every 50 ms for up to 20 s for a showing JXLoginDialog, and fails with an
	 * AssertionError if none appears.
	 */
	private static Window waitForLoginDialog() throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			Window[] windows = Window.getWindows();
			for (int i = 0; i < windows.length; i++) {
				if (windows[i] instanceof JXLoginPane.JXLoginDialog && windows[i].isShowing())
					return windows[i];
			}
		}
		throw new AssertionError("no login dialog");
	}

	/**
	 * @return the first component of the type in the tree, with the action if one is given
	 */
	private static Component find(Container c, Class type, Action action) {
		// Depth-first in component order. When an action is given, the match casts the child to
		// AbstractButton and compares by identity, so an action should only be passed with a
		// button type.
		for (int i = 0; i < c.getComponentCount(); i++) {
			Component child = c.getComponent(i);
			if (type.isInstance(child) && (action == null || ((AbstractButton) child).getAction() == action))
				return child;
			if (child instanceof Container) {
				Component found = find((Container) child, type, action);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * Records what Downloader reports: total from updateStatus, the sum of progress steps, and
	 * whether done was called. It never asks to cancel.
	 */
	private static final class Recorder implements ProgressListener {
		int total;
		long progress;
		boolean done;

		@Override
		public void updateStatus(String message, int totalWork) {
			total = totalWork;
		}

		@Override
		public void done() {
			done = true;
		}

		@Override
		public void setMessage(String message) {
		}

		@Override
		public void setFraction(double fraction) {
			// The fraction is truncated toward zero before it is added, so any call with a value
			// below 1 adds nothing.
			progress += (long) fraction;
		}

		@Override
		public void advance(int units) {
			progress += units;
		}

		@Override
		public boolean isCanceled() {
			return false;
		}

		@Override
		public void setCanceled(boolean canceled) {
		}
	}
}
