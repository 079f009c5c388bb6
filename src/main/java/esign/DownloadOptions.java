package esign;

import java.awt.Window;

/**
 * How a download reaches its server: the proxy, if any, and the window that asks for a login.
 */
public final class DownloadOptions {

	private final Window owner;

	private final String proxyHost;

	private final int proxyPort;

	/**
	 * @param owner the parent of the login dialog
	 * @param proxyHost the proxy, or null to connect directly
	 * @param proxyPort the port of the proxy
	 */
	public DownloadOptions(Window owner, String proxyHost, int proxyPort) {
		this.owner = owner;
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
	}

	public Window getOwner() {
		return owner;
	}

	/**
	 * @return the proxy, or null to connect directly
	 */
	public String getProxyHost() {
		return proxyHost;
	}

	public int getProxyPort() {
		return proxyPort;
	}
}
