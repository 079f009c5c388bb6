package com.belretra.util;

import com.belretra.xml.Document;
import com.belretra.xml.Element;
import com.belretra.xml.Parser;
import com.belretra.xml.XMLWriter;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Settings and localized strings of the application.
 * <p>
 * The installation folder is the working folder. When the system properties
 * <code>ApplicationConfigBuilder</code> and <code>ApplicationConfigBuilder.baseName</code> are
 * set, the settings and the default (English) strings are read from
 * <code>config/&lt;baseName&gt;.properties</code> and the strings of the default locale from
 * <code>language/&lt;baseName&gt;_&lt;language&gt;_&lt;COUNTRY&gt;.properties</code> (or
 * <code>_&lt;language&gt;</code>). Settings changed by the program are kept in
 * <code>config/&lt;baseName&gt;_user.properties</code> of the data folder ({@link AppFolders}
 * 35), and so are the settings documents (<code>config/&lt;name&gt;.xml</code>), which are
 * written when the program ends.
 */
public final class ApplicationConfig
{
	private static final Logger log = Logger.getLogger("com.belretra.util.ApplicationConfig");

	/** Key of the application: the ApplicationConfigBuilder.baseName. */
	public static final String applicationKey;

	/** The configuration of the program. */
	public static final ApplicationConfig current;

	// other names the program uses for the same object
	public static final ApplicationConfig instance;
	/** as the host of resources */
	public static final ApplicationConfig host;
	/** as the host of resources */
	public static final ApplicationConfig resources;
	/** as the keeper of the settings documents */
	public static final ApplicationConfig settings;

	static
	{
		applicationKey = System.getProperty("ApplicationConfigBuilder.baseName");
		// without a builder the defaults are not loaded
		String baseName = System.getProperty("ApplicationConfigBuilder") != null ? applicationKey : null;
		current = new ApplicationConfig(new File(System.getProperty("user.dir")), baseName,
				Locale.getDefault());
		instance = current;
		host = current;
		resources = current;
		settings = current;
		if (baseName != null)
			Log.log("Configuration " + baseName + " read from " + current.folder);
	}

	private final File folder;
	private final String baseName;
	private final Locale locale;
	/** settings and default strings of the installation */
	private final Properties defaults = new Properties();
	/** settings changed by the program */
	private final Properties userSettings = new Properties();
	/** localized strings, null when none are loaded */
	private Map strings;
	/** settings documents by name */
	private final Map documents = new HashMap();
	private boolean saveOnExit;

	/**
	 * Reads the configuration of an installation.
	 *
	 * @param folder the installation folder
	 * @param baseName base name of the files, null to read nothing
	 */
	ApplicationConfig(File folder, String baseName, Locale locale)
	{
		this.folder = folder.getAbsoluteFile();
		this.baseName = baseName;
		this.locale = locale;
		if (baseName == null)
			return;
		load(defaults, new File(this.folder, "config/" + baseName + ".properties"));
		strings = new HashMap(defaults);
		File languageFile = new File(this.folder, "language/" + baseName + "_" + locale + ".properties");
		if (!languageFile.exists())
			languageFile = new File(this.folder, "language/" + baseName + "_" + locale.getLanguage()
					+ ".properties");
		if (languageFile.exists())
		{
			Properties localized = new Properties();
			load(localized, languageFile);
			strings.putAll(localized);
		}
		File userFile = getUserSettingsFile();
		if (userFile != null && userFile.exists())
			load(userSettings, userFile);
	}

	private static void load(Properties p, File file)
	{
		try
		{
			InputStream in = new BufferedInputStream(new FileInputStream(file));
			try
			{
				p.load(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			log.log(Level.WARNING, "Cannot read " + file, e);
		}
	}

	// ----------------------------------------------------------------- static helpers

	/**
	 * @return the index of the argument, or -1
	 */
	public static int getArgumentIndex(String[] args, String name)
	{
		for (int i = 0; i < args.length; i++)
		{
			if (name.equals(args[i]))
				return i;
		}
		return -1;
	}

	/**
	 * @return the argument that follows the named one ("" if none follows), or null if the
	 *         named argument is missing
	 */
	public static String getArgument(String[] args, String name)
	{
		int i = getArgumentIndex(args, name);
		if (i < 0)
			return null;
		return i + 1 < args.length ? args[i + 1] : "";
	}

	public static String getProperty(String key)
	{
		return current.getPropertyM(key);
	}

	public static void setProperty(String key, String value)
	{
		current.setPropertyM(key, value);
	}

	/**
	 * @return the colour of the setting (see {@link ColorUtilities#parseColor(String)}), or
	 *         null
	 */
	public static Color getColorProperty(String key)
	{
		return ColorUtilities.parseColor(getProperty(key));
	}

	/**
	 * @return the localized string, or the key when there is none
	 */
	public static String getLocalizedString(String key)
	{
		String s = current.getLocalizedStringM(key);
		return s != null ? s : key;
	}

	/**
	 * @param nullIfMissing true to get null instead of the key when there is no string
	 */
	public static String getLocalizedString(String key, boolean nullIfMissing)
	{
		String s = current.getLocalizedStringM(key);
		return s != null || nullIfMissing ? s : key;
	}

	/**
	 * Finds the variant of an installation file for a product and a locale:
	 * <code>name_product_ll_CC.ext</code>, <code>name_product_ll.ext</code>,
	 * <code>name_product.ext</code>, <code>name_ll_CC.ext</code>, <code>name_ll.ext</code>,
	 * the first that exists.
	 *
	 * @param productId product id, may be null
	 * @return the variant, or the file itself when there is none
	 */
	public static File getLocalizedFile(String filename, Locale locale, String productId)
	{
		File file = new File(current.folder, filename);
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		String stem = dot > 0 ? name.substring(0, dot) : name;
		String ext = dot > 0 ? name.substring(dot) : "";
		String[] localeSuffixes = { "_" + locale.getLanguage() + "_" + locale.getCountry(),
				"_" + locale.getLanguage(), "" };
		String[] productSuffixes = productId != null ? new String[] { "_" + productId, "" }
				: new String[] { "" };
		for (int i = 0; i < productSuffixes.length; i++)
		{
			for (int j = 0; j < localeSuffixes.length; j++)
			{
				File f = new File(file.getParentFile(), stem + productSuffixes[i] + localeSuffixes[j]
						+ ext);
				if (f.exists())
					return f;
			}
		}
		return file;
	}

	// ----------------------------------------------------------------- settings

	/**
	 * @return the setting, null if it is not set
	 */
	public final synchronized String getPropertyM(String key)
	{
		String value = userSettings.getProperty(key);
		return value != null ? value : defaults.getProperty(key);
	}

	/**
	 * Changes a setting and saves the changed settings to the data folder. A null value clears
	 * the setting; it is kept as an empty value.
	 */
	public final synchronized void setPropertyM(String key, String value)
	{
		userSettings.setProperty(key, value != null ? value : "");
		File file = getUserSettingsFile();
		if (file == null)
			return;
		try
		{
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			try
			{
				userSettings.store(out, "settings changed by the program");
			}
			finally
			{
				out.close();
			}
		}
		catch (IOException e)
		{
			log.log(Level.WARNING, "Cannot save " + file, e);
		}
	}

	/**
	 * @return the file of the changed settings, null when there is nowhere to keep them
	 */
	private File getUserSettingsFile()
	{
		if (baseName == null || !AppFolders.isConfigured())
			return null;
		return new File(AppFolders.getPath(35, "config/" + baseName + "_user.properties"));
	}

	/**
	 * @return ISO 4217 code of the currency: the setting Application.currency, else the
	 *         currency of the locale, else EUR
	 */
	public final String getCurrency()
	{
		String code = getPropertyM("Application.currency");
		if (code != null && code.length() > 0)
			return code;
		try
		{
			Currency c = Currency.getInstance(locale);
			if (c != null)
				return c.getCurrencyCode();
		}
		catch (IllegalArgumentException e)
		{
			// locale without a country
		}
		return "EUR";
	}

	// ----------------------------------------------------------------- localized strings

	/**
	 * @return the localized string, null if there is none
	 */
	public final synchronized String getLocalizedStringM(String key)
	{
		return strings != null ? (String) strings.get(key) : null;
	}

	/**
	 * Sets a localized string for this run.
	 */
	public final synchronized void setLocalizedString(String key, String value)
	{
		if (strings == null)
			strings = new HashMap();
		strings.put(key, value);
	}

	/**
	 * @return the localized strings by key
	 */
	public final synchronized Map getResourceBundle()
	{
		return strings != null ? strings : Collections.EMPTY_MAP;
	}

	/**
	 * @return the localized strings, null when none are loaded
	 */
	public final synchronized Map getLocalisation()
	{
		return strings;
	}

	// ----------------------------------------------------------------- resources

	/**
	 * @return the URL of the installation folder
	 */
	public final URL getCodeBase()
	{
		return toURL(folder);
	}

	/**
	 * @param name path relative to the installation folder (or the class path)
	 * @return the URL of the resource, null if there is none
	 */
	public final URL getResource(String name)
	{
		File f = new File(name);
		if (!f.isAbsolute())
			f = new File(folder, name);
		if (f.exists())
			return toURL(f);
		return ApplicationConfig.class.getResource(name.startsWith("/") ? name : "/" + name);
	}

	private static URL toURL(File f)
	{
		try
		{
			return f.toURI().toURL();
		}
		catch (MalformedURLException e)
		{
			throw new IllegalArgumentException(f.toString(), e);
		}
	}

	// ----------------------------------------------------------------- settings documents

	/**
	 * Returns the document element of a settings document, read from the data folder or new.
	 * The documents that changed are saved when the program ends.
	 *
	 * @param name name of the document and of its document element
	 */
	public final synchronized Element getDocumentElement(String name)
	{
		Document doc = (Document) documents.get(name);
		if (doc == null)
		{
			File file = getDocumentFile(name);
			if (file != null && file.exists())
			{
				try
				{
					InputStream in = new BufferedInputStream(new FileInputStream(file));
					try
					{
						doc = new Parser().parse(in);
					}
					finally
					{
						in.close();
					}
				}
				catch (IOException e)
				{
					log.log(Level.WARNING, "Cannot read " + file, e);
				}
			}
			if (doc == null || doc.getDocumentElement() == null
					|| !name.equals(doc.getDocumentElement().getNodeName()))
			{
				doc = new Document();
				doc.setDocumentElement(doc.createElement(name));
				doc.setChanged(false);
			}
			documents.put(name, doc);
			if (file != null && !saveOnExit)
			{
				saveOnExit = true;
				Runtime.getRuntime().addShutdownHook(new Thread("save settings")
				{
					@Override
					public void run()
					{
						saveDocuments();
					}
				});
			}
		}
		return doc.getDocumentElement();
	}

	private File getDocumentFile(String name)
	{
		if (!AppFolders.isConfigured())
			return null;
		return new File(AppFolders.getPath(35, "config/" + name + ".xml"));
	}

	/**
	 * Writes the settings documents that changed.
	 */
	final synchronized void saveDocuments()
	{
		for (Iterator it = documents.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			Document doc = (Document) entry.getValue();
			File file = getDocumentFile((String) entry.getKey());
			if (file == null || !doc.isChanged())
				continue;
			try
			{
				file.getParentFile().mkdirs();
				Writer w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file),
						"UTF-8"));
				try
				{
					new XMLWriter(w).write(doc);
				}
				finally
				{
					w.close();
				}
				doc.setChanged(false);
			}
			catch (IOException e)
			{
				log.log(Level.WARNING, "Cannot save " + file, e);
			}
		}
	}
}
