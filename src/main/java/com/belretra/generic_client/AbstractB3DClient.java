package com.belretra.generic_client;

import com.belretra.util.AppFolders;

import esign.ProgressListener;

import java.awt.EventQueue;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base of the application shell: the one-instance-per-folder mutex and the types a client
 * must provide before the shell is built.
 */
public abstract class AbstractB3DClient
{
	private static final Logger log = Logger.getLogger("com.belretra.generic_client.AbstractB3DClient");

	/**
	 * @param cancelable true if the user may cancel the task
	 * @return the listener that shows the progress of a long task
	 */
	public abstract ProgressListener createProgressBarMonitor(boolean cancelable);

	/**
	 * Handles the arguments that a second start of the program handed to this one. Called on
	 * the event dispatch thread.
	 */
	protected abstract void handleArguments(String[] args);

	/**
	 * Receives the arguments of a second start and hands them to the client on the event
	 * dispatch thread.
	 */
	public static class InstanceMutexListener
	{
		private final AbstractB3DClient client;

		public InstanceMutexListener(AbstractB3DClient client)
		{
			this.client = client;
		}

		/**
		 * Called on the thread of the mutex when another start handed its arguments over.
		 */
		public void argumentsReceived(String[] args)
		{
			EventQueue.invokeLater(new ArgumentsTask(client, args));
		}
	}

	private static final class ArgumentsTask implements Runnable
	{
		private final AbstractB3DClient client;
		private final String[] args;

		ArgumentsTask(AbstractB3DClient client, String[] args)
		{
			this.client = client;
			this.args = args;
		}

		@Override
		public void run()
		{
			client.handleArguments(args);
		}
	}

	/**
	 * A lock that only one process at a time may hold for a name (e.g. the installation folder).
	 * The holder keeps a lock file in the data folder locked and listens on a local socket on
	 * 127.0.0.1 whose ephemeral port and a random token it writes into that file; another start
	 * reads them, hands its arguments over and is refused.
	 */
	public static class ApplicationMutex
	{
		/** the lock covers one byte beyond the text of the file, which stays readable */
		private static final long LOCK_POSITION = Integer.MAX_VALUE;
		private static final int HANDOVER_TRIES = 20;
		private static final int MAX_ARGUMENTS = 1000;

		/** lock files held by this process; a second channel on them must not be opened */
		private static final Set heldFiles = new HashSet();

		private final String name;
		private final InstanceMutexListener listener;
		/** kept open while the lock is held */
		private RandomAccessFile lockFile;
		private FileLock lock;
		private ServerSocket server;
		private String token;

		/**
		 * @param mutexName name of the lock, e.g. the absolute path of the working folder
		 * @param listener receives the arguments of later starts
		 */
		public ApplicationMutex(String mutexName, InstanceMutexListener listener)
		{
			this.name = mutexName;
			this.listener = listener;
		}

		/**
		 * Takes the lock, or hands the arguments to the process that holds it.
		 *
		 * @return true if this process holds the lock now (or the lock cannot be used at all),
		 *         false if another process holds it
		 */
		public boolean tryAcquire(String[] args)
		{
			File file = new File(AppFolders.getFolder(35), "instance_"
					+ Integer.toHexString(name.hashCode()) + ".lock");
			try
			{
				file.getParentFile().mkdirs();
				String key = file.getCanonicalPath();
				synchronized (heldFiles)
				{
					if (!heldFiles.contains(key) && acquire(file))
					{
						heldFiles.add(key);
						return true;
					}
				}
			}
			catch (IOException e)
			{
				log.log(Level.WARNING, "Cannot use the instance lock " + file, e);
				return true;
			}
			if (!handOver(file, args))
				log.warning("The running instance did not take the arguments");
			return false;
		}

		/**
		 * @return true if the lock was taken and the socket opened
		 */
		private boolean acquire(File file) throws IOException
		{
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
			FileLock l;
			try
			{
				l = raf.getChannel().tryLock(LOCK_POSITION, 1, false);
			}
			catch (OverlappingFileLockException e)
			{
				l = null;
			}
			if (l == null)
			{
				raf.close();
				return false;
			}
			lockFile = raf;
			lock = l;
			server = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
			token = Long.toHexString(new SecureRandom().nextLong());
			raf.setLength(0);
			raf.write((server.getLocalPort() + " " + token + "\n").getBytes("US-ASCII"));
			Thread t = new Thread(new Acceptor(this), "ApplicationMutex " + name);
			t.setDaemon(true);
			t.start();
			return true;
		}

		/**
		 * Sends the arguments to the holder of the lock; retries while the holder is still
		 * starting.
		 *
		 * @return true if the holder took them
		 */
		private static boolean handOver(File file, String[] args)
		{
			for (int i = 0; i < HANDOVER_TRIES; i++)
			{
				try
				{
					String[] content = readContent(file);
					if (content != null && send(Integer.parseInt(content[0]), content[1], args))
						return true;
				}
				catch (IOException e)
				{
					log.log(Level.FINE, "Hand-over failed", e);
				}
				catch (NumberFormatException e)
				{
					log.log(Level.FINE, "Lock file not written yet", e);
				}
				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException e)
				{
					Thread.currentThread().interrupt();
					return false;
				}
			}
			return false;
		}

		/**
		 * @return port and token, or null while the file is not written
		 */
		private static String[] readContent(File file) throws IOException
		{
			RandomAccessFile raf = new RandomAccessFile(file, "r");
			try
			{
				String line = raf.readLine();
				if (line == null)
					return null;
				String[] parts = line.trim().split(" ");
				return parts.length == 2 ? parts : null;
			}
			finally
			{
				raf.close();
			}
		}

		private static boolean send(int port, String token, String[] args) throws IOException
		{
			Socket s = new Socket();
			try
			{
				s.connect(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 2000);
				s.setSoTimeout(5000);
				DataOutputStream out = new DataOutputStream(s.getOutputStream());
				out.writeUTF(token);
				out.writeInt(args.length);
				for (int i = 0; i < args.length; i++)
					out.writeUTF(args[i]);
				out.flush();
				return new DataInputStream(s.getInputStream()).read() == 1;
			}
			finally
			{
				s.close();
			}
		}

		/**
		 * Reads the arguments of one later start; a connection without the token is dropped.
		 */
		final void receive(Socket s) throws IOException
		{
			s.setSoTimeout(5000);
			DataInputStream in = new DataInputStream(s.getInputStream());
			if (!token.equals(in.readUTF()))
				return;
			int n = in.readInt();
			if (n < 0 || n > MAX_ARGUMENTS)
				return;
			String[] args = new String[n];
			for (int i = 0; i < n; i++)
				args[i] = in.readUTF();
			s.getOutputStream().write(1);
			s.getOutputStream().flush();
			if (listener != null)
				listener.argumentsReceived(args);
		}
	}

	/**
	 * Accepts the connections of later starts while the process runs.
	 */
	private static final class Acceptor implements Runnable
	{
		private final ApplicationMutex mutex;

		Acceptor(ApplicationMutex mutex)
		{
			this.mutex = mutex;
		}

		@Override
		public void run()
		{
			while (true)
			{
				Socket s;
				try
				{
					s = mutex.server.accept();
				}
				catch (IOException e)
				{
					log.log(Level.WARNING, "Instance lock socket closed", e);
					return;
				}
				try
				{
					mutex.receive(s);
				}
				catch (IOException e)
				{
					log.log(Level.WARNING, "Cannot read the arguments of another start", e);
				}
				finally
				{
					try
					{
						s.close();
					}
					catch (IOException e)
					{
						// ignored
					}
				}
			}
		}
	}
}
