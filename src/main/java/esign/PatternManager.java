package esign;

import com.belretra.parquet.pattern.PatternDefinition;
import com.belretra.util.ApplicationConfig;
import com.belretra.xml.XMLUtilities;
import com.thoughtworks.xstream.XStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The pattern library: one XML file per pattern definition (<code>&lt;key&gt;.xml</code>, with its
 * preview image beside it) in a tree of folders under the base folder. The folders form the node
 * tree (PatternNode); the keys listed per node, which give the display order, are kept in the
 * index file of the base folder. The extensions set up how the pattern files are read and written.
 */
public class PatternManager {
	private static final Logger log = Logger
			.getLogger("com.belretra.parquet.pattern.PatternManager");

	/** The node index in the base folder: one line per folder, its path = its keys. */
	static final String INDEX_FILE = "index.properties";

	private final File baseFolder;
	private final ArrayList extensions = new ArrayList();
	private PatternNode root = new PatternNode("", null);
	/** key -> Entry of every pattern file found or registered */
	private final HashMap entries = new HashMap();
	private XStream xstream;
	private ApplicationConfig config;

	/** A pattern file and its definition as last read or written. */
	private static final class Entry {
		final File file;
		final long modified;
		final PatternDefinition definition;

		Entry(File file, PatternDefinition definition) {
			this.file = file;
			this.modified = file.lastModified();
			this.definition = definition;
		}
	}

	public PatternManager(File baseFolder) {
		this.baseFolder = baseFolder;
	}

	public final void addExtension(StandardPatternExtension extension) {
		extensions.add(extension);
		xstream = null;
	}

	public final File getBaseFolder() {
		return baseFolder;
	}

	/**
	 * Creates the base folder if missing, reads the node index and the pattern files.
	 */
	public final void open() {
		if (!baseFolder.exists()) {
			baseFolder.mkdirs();
		}
		root = new PatternNode("", null);
		File indexFile = new File(baseFolder, INDEX_FILE);
		if (indexFile.exists()) {
			Properties index = new Properties();
			try {
				InputStream in = new FileInputStream(indexFile);
				try {
					index.load(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				log.log(Level.SEVERE, "Error reading " + indexFile, e);
			}
			// parents before children
			String[] paths = (String[]) index.keySet().toArray(new String[0]);
			Arrays.sort(paths);
			for (int i = 0; i < paths.length; i++) {
				PatternNode node = root;
				StringTokenizer t = new StringTokenizer(paths[i], "/");
				while (t.hasMoreTokens()) {
					node = node.addChild(t.nextToken());
				}
				node.addKeys(split(index.getProperty(paths[i])));
			}
		}
		refresh();
	}

	private static String[] split(String keys) {
		ArrayList list = new ArrayList();
		StringTokenizer t = new StringTokenizer(keys, ",");
		while (t.hasMoreTokens()) {
			String key = t.nextToken().trim();
			if (key.length() > 0) {
				list.add(key);
			}
		}
		return (String[]) list.toArray(new String[list.size()]);
	}

	/**
	 * Takes the pattern names from the localized strings of the configuration (those of the
	 * locale it was loaded for): <code>Pattern.&lt;key&gt;</code>.
	 */
	public final void localize(Locale locale, ApplicationConfig config) {
		this.config = config;
		for (Iterator it = entries.values().iterator(); it.hasNext();) {
			applyName(((Entry) it.next()).definition);
		}
	}

	/**
	 * @return the localized name of a pattern, null when there is none
	 */
	public final String getLocalizedName(String key) {
		return config != null && key != null ? config.getLocalizedStringM("Pattern." + key) : null;
	}

	private void applyName(PatternDefinition definition) {
		String name = getLocalizedName(definition.getKey());
		if (name != null) {
			definition.setName(name);
		}
	}

	/**
	 * Writes the definition to its pattern file (folders are created) and adds it to the library.
	 *
	 * @return false when the file could not be written
	 */
	public final boolean register(PatternDefinition definition, File file) {
		File folder = file.getAbsoluteFile().getParentFile();
		if (folder != null && !folder.exists()) {
			folder.mkdirs();
		}
		try {
			OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
			Writer w = new OutputStreamWriter(out, "UTF-8");
			try {
				w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
				getXStream().marshal(definition, XMLUtilities.createWriter(w));
				w.write('\n');
			} finally {
				w.close();
			}
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error writing pattern " + definition.getKey() + " to " + file, e);
			return false;
		}
		entries.put(definition.getKey(), new Entry(file, definition));
		return true;
	}

	/**
	 * Reads a pattern file.
	 *
	 * @throws IOException when it cannot be read or is no pattern definition
	 */
	private PatternDefinition load(File file) throws IOException {
		InputStream in = new BufferedInputStream(new FileInputStream(file));
		Reader r = new InputStreamReader(in, "UTF-8");
		try {
			Object o = getXStream().fromXML(r);
			if (!(o instanceof PatternDefinition)) {
				throw new IOException("No pattern definition: " + file);
			}
			return (PatternDefinition) o;
		} catch (RuntimeException e) {
			throw (IOException) new IOException("Cannot read " + file).initCause(e);
		} finally {
			r.close();
		}
	}

	/**
	 * Brings the library up to the files on disk: a node for every folder, the definitions of new
	 * or changed pattern files read, those of removed files dropped. The listed keys of the nodes
	 * are kept.
	 */
	public final void refresh() {
		HashMap found = new HashMap();
		scan(baseFolder, root, found);
		entries.clear();
		entries.putAll(found);
	}

	private void scan(File folder, PatternNode node, HashMap found) {
		File[] files = folder.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		List names = new ArrayList();
		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			if (f.isDirectory()) {
				names.add(f.getName());
				scan(f, node.addChild(f.getName()), found);
			} else if (f.getName().toLowerCase().endsWith(".xml")) {
				String key = f.getName().substring(0, f.getName().length() - 4);
				Entry e = (Entry) entries.get(key);
				if (e == null || !e.file.equals(f) || e.modified != f.lastModified()) {
					try {
						PatternDefinition def = load(f);
						applyName(def);
						e = new Entry(f, def);
					} catch (IOException ex) {
						log.log(Level.WARNING, "Pattern file not read", ex);
						continue;
					}
				}
				found.put(e.definition.getKey() != null ? e.definition.getKey() : key, e);
			}
		}
		// folders gone from disk
		for (Iterator it = node.getChildren().iterator(); it.hasNext();) {
			if (!names.contains(((PatternNode) it.next()).getName())) {
				it.remove();
			}
		}
	}

	public final PatternNode getRootNode() {
		return root;
	}

	/**
	 * @return the definition of a pattern in the library, null if there is none
	 */
	public final PatternDefinition getDefinition(String key) {
		Entry e = (Entry) entries.get(key);
		return e != null ? e.definition : null;
	}

	/**
	 * @return the definitions of the pattern files in the folder of the node, by file name
	 */
	public final List getDefinitions(PatternNode node) {
		File folder = new File(baseFolder, node.getPath()).getAbsoluteFile();
		TreeMap found = new TreeMap();
		for (Iterator it = entries.values().iterator(); it.hasNext();) {
			Entry e = (Entry) it.next();
			if (folder.equals(e.file.getAbsoluteFile().getParentFile())) {
				found.put(e.file.getName(), e.definition);
			}
		}
		return new ArrayList(found.values());
	}

	/**
	 * Writes the node index.
	 */
	public final void store() {
		Properties index = new Properties();
		collect(root, index);
		File indexFile = new File(baseFolder, INDEX_FILE);
		try {
			OutputStream out = new FileOutputStream(indexFile);
			try {
				index.store(out, null);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			log.log(Level.SEVERE, "Error writing " + indexFile, e);
		}
	}

	private static void collect(PatternNode node, Properties index) {
		String[] keys = node.getKeys();
		if (keys.length > 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < keys.length; i++) {
				if (i > 0) {
					sb.append(',');
				}
				sb.append(keys[i]);
			}
			index.setProperty(node.getPath(), sb.toString());
		}
		for (int i = 0; i < node.getChildren().size(); i++) {
			collect((PatternNode) node.getChildren().get(i), index);
		}
	}

	private XStream getXStream() {
		if (xstream == null) {
			XStream xs = XMLUtilities.createXStream();
			for (int i = 0; i < extensions.size(); i++) {
				((StandardPatternExtension) extensions.get(i)).configure(xs);
			}
			xstream = xs;
		}
		return xstream;
	}
}
