package com.belretra.parkettstudio;

import com.belretra.util.ApplicationConfig;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;

/**
 * Applies the customisation of the installed product to the strings of the configuration before
 * the program uses them: the strings of the file config/&lt;baseName&gt;_custom.properties of the
 * installation, in the variant for the product (License.installedProductID) and the locale (see
 * {@link ApplicationConfig#getLocalizedFile}), replace those of the configuration for this run.
 * Settings are not changed.
 */
final class ConfigCustomizer {

	ConfigCustomizer() {
	}

	final void apply(final ApplicationConfig config) {
		final String name = "config/" + System.getProperty("ApplicationConfigBuilder.baseName") + "_custom.properties";
		String productId = config.getPropertyM("License.installedProductID");
		if (productId != null && productId.length() == 0)
			productId = null;
		final File file = ApplicationConfig.getLocalizedFile(name, Locale.getDefault(), productId);
		if (!file.isFile())
			return;
		final Properties strings = new Properties();
		try {
			final InputStream in = new BufferedInputStream(new FileInputStream(file));
			try {
				strings.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			ParkettstudioClient.log.log(Level.WARNING, "Cannot read " + file, e);
			return;
		}
		for (Iterator i = strings.entrySet().iterator(); i.hasNext();) {
			final Map.Entry e = (Map.Entry) i.next();
			config.setLocalizedString((String) e.getKey(), (String) e.getValue());
		}
	}
}
