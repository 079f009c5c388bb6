package esign;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Logger;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.StatusLine;
import org.apache.commons.httpclient.methods.GetMethod;

/**
 * Downloads a URL to a file, with progress and cancel, and checks the hash value of the file.
 */
public final class Downloader {

	private static final Logger log = Logger.getLogger("esign.Downloader");

	private static final Downloader instance = new Downloader();

	private Downloader() {
	}

	public static Downloader getInstance() {
		return instance;
	}

	/**
	 * Downloads the URL. The file is written beside the target and takes its place only when
	 * it is complete and matches the hash value. The listener gets the size in bytes, the
	 * bytes read and, at the end, done().
	 * 
	 * @param overwrite false to keep a target that exists already (and matches the hash)
	 * @param hash the expected hash value in hex (MD5, SHA-1 or SHA-256, told by its
	 *            length), or null for no check
	 * @param status element 0 is set to the status line when the server answers with another
	 *            status than OK
	 * @return true if the target holds the file; false if the server refused it, the user
	 *         canceled or the hash value did not match
	 */
	public boolean download(String url, File target, boolean overwrite, String hash,
			ProgressListener listener, HttpClient client, StatusLine[] status)
			throws HttpException, IOException {
		try {
			if (target.exists() && !overwrite && (hash == null || matches(target, hash))) {
				return true;
			}
			GetMethod get = new GetMethod(url);
			try {
				if (client.executeMethod(get) != HttpStatus.SC_OK) {
					status[0] = get.getStatusLine();
					return false;
				}
				long length = get.getResponseContentLength();
				listener.updateStatus(target.getName(),
						length > 0 && length <= Integer.MAX_VALUE ? (int) length : -1);
				File part = new File(target.getPath() + ".part");
				MessageDigest digest = hash != null ? createDigest(hash) : null;
				boolean complete = copy(get.getResponseBodyAsStream(), part, digest, listener);
				if (!complete) {
					part.delete();
					return false;
				}
				if (digest != null && !hash.equalsIgnoreCase(toHex(digest.digest()))) {
					log.severe("Hash value of '" + url + "' does not match " + hash);
					part.delete();
					return false;
				}
				if (target.exists() && !target.delete() || !part.renameTo(target)) {
					throw new IOException("Cannot replace " + target);
				}
				return true;
			} finally {
				get.releaseConnection();
			}
		} finally {
			listener.done();
		}
	}

	/**
	 * @return false if the user canceled
	 */
	private static boolean copy(InputStream in, File file, MessageDigest digest,
			ProgressListener listener) throws IOException {
		OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
		try {
			if (in == null) {
				return true;
			}
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				if (listener.isCanceled()) {
					return false;
				}
				out.write(buffer, 0, n);
				if (digest != null) {
					digest.update(buffer, 0, n);
				}
				listener.advance(n);
			}
			return !listener.isCanceled();
		} finally {
			out.close();
		}
	}

	private static boolean matches(File file, String hash) throws IOException {
		MessageDigest digest = createDigest(hash);
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				digest.update(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		return hash.equalsIgnoreCase(toHex(digest.digest()));
	}

	private static MessageDigest createDigest(String hash) throws IOException {
		String algorithm;
		switch (hash.length()) {
		case 32:
			algorithm = "MD5";
			break;
		case 40:
			algorithm = "SHA-1";
			break;
		case 64:
			algorithm = "SHA-256";
			break;
		default:
			throw new IOException("Unknown kind of hash value: " + hash);
		}
		try {
			return MessageDigest.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuffer sb = new StringBuffer(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			sb.append(Character.forDigit((bytes[i] >> 4) & 0xf, 16));
			sb.append(Character.forDigit(bytes[i] & 0xf, 16));
		}
		return sb.toString();
	}
}
