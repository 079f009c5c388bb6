package com.belretra.license;

import com.belretra.util.ApplicationConfig;

/**
 * Licence data from the configuration: the licensee and the application name. The licence key
 * itself is checked by the client (isValidLicenseKey), not here.
 */
public final class LicenseManager {

	private LicenseManager() {
	}

	/**
	 * @return the setting License.licensee, null if it is not set
	 */
	public static String getLicensee(ApplicationConfig config) {
		return config.getPropertyM("License.licensee");
	}

	/**
	 * @param applicationKey
	 *            key of the application (ApplicationConfig.applicationKey)
	 * @return the setting License.applicationName, else the key
	 */
	public static String getApplicationName(String applicationKey) {
		String name = ApplicationConfig.getProperty("License.applicationName");
		return (name != null && name.length() > 0) ? name : applicationKey;
	}
}
