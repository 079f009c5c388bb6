package com.belretra.parkettstudio;

import com.belretra.parquet.pattern.PatternDefinition;
import com.belretra.repository.ModuleInstaller;
import com.belretra.util.ApplicationConfig;

import esign.MessageLog;
import esign.PatternFactory;
import esign.PatternManager;
import esign.StandardPatternExtension;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The command-line modes of the program, which run without a window:
 * <ul>
 * <li>-m &lt;module&gt;: installs a module (see {@link ModuleInstaller});</li>
 * <li>-mpe &lt;folder&gt;: exports the built-in pattern library into a folder;</li>
 * <li>-mb &lt;file&gt;: runs a batch file, one job a line: "-m &lt;module&gt;" or
 * "-mpe &lt;folder&gt;"; relative paths are taken from the folder of the batch file, empty
 * lines and lines starting with # are skipped.</li>
 * </ul>
 */
final class BatchProcessor {
	private static final Logger log = Logger.getLogger("com.belretra.parkettstudio.BatchProcessor");

	/** the patterns of the folder "default" of the library, in their order */
	static final String[] DEFAULT_PATTERNS = { "irregular", "parallel", "regular_1_2", "regular_1_3",
			"regular_1_4", "boxed", "ladder_1", "ladder_2", "herringbone", "double_herringbone",
			"tripple_herringbone", "chessboard", "tile", "old_german_classic", "old_german_1",
			"Paralleli" };

	BatchProcessor() {
	}

	/**
	 * @return true if the module was installed
	 */
	final boolean runModule(final String path) {
		final boolean ok = new ModuleInstaller().install(new File(path));
		System.out.println((ok ? "installed " : "not installed ") + path);
		return ok;
	}

	/**
	 * Writes the patterns of the built-in library (folder "default") into the folder: a pattern
	 * file and a preview image a pattern, and the index of the library.
	 *
	 * @return the exit code: 0 if all patterns were written, 1 otherwise
	 */
	static int runPatternExport(final String path) {
		final PatternManager manager = new PatternManager(new File(path));
		manager.addExtension(new StandardPatternExtension());
		manager.open();
		manager.localize(Locale.getDefault(), ApplicationConfig.current);
		final PatternFactory factory = new PatternFactory();
		PatternFactory.instance = factory;
		final File folder = new File(manager.getBaseFolder(), "default");
		folder.mkdirs();
		int failed = 0;
		final MessageLog messages = new MessageLog();
		for (int i = 0; i < DEFAULT_PATTERNS.length; i++) {
			final PatternDefinition def = createDefault(DEFAULT_PATTERNS[i]);
			final File file = new File(folder, DEFAULT_PATTERNS[i] + ".xml");
			messages.clear();
			PatternFactory.prepare(def);
			boolean ok = def.validateAll(messages);
			if (ok) {
				factory.configure(manager, def);
				ok = PatternFactory.createPreview(manager, def, file);
			}
			if (!ok || !manager.register(def, file)) {
				log.severe("Pattern " + DEFAULT_PATTERNS[i] + " not exported: " + messages.getText());
				failed++;
			}
		}
		manager.refresh();
		if (manager.getRootNode().getChild("default") != null) {
			manager.getRootNode().getChild("default").addKeys(DEFAULT_PATTERNS);
			manager.getRootNode().addKeys(new String[] { "default" });
			manager.store();
		}
		System.out.println((DEFAULT_PATTERNS.length - failed) + " patterns exported to " + path);
		return failed == 0 ? 0 : 1;
	}

	private static PatternDefinition createDefault(final String key) {
		if (key.equals("irregular"))
			return PatternFactory.createIrregular(key);
		if (key.equals("parallel"))
			return PatternFactory.createParallel(key);
		if (key.equals("regular_1_2"))
			return PatternFactory.createRegular1_2(key);
		if (key.equals("regular_1_3"))
			return PatternFactory.createRegular1_3(key);
		if (key.equals("regular_1_4"))
			return PatternFactory.createRegular1_4(key);
		if (key.equals("boxed"))
			return PatternFactory.createBoxed(key);
		if (key.equals("ladder_1"))
			return PatternFactory.createLadder1(key);
		if (key.equals("ladder_2"))
			return PatternFactory.createLadder2(key);
		if (key.equals("herringbone"))
			return PatternFactory.createHerringbone(key);
		if (key.equals("double_herringbone"))
			return PatternFactory.createDoubleHerringbone(key);
		if (key.equals("tripple_herringbone"))
			return PatternFactory.createTripleHerringbone(key);
		if (key.equals("chessboard"))
			return PatternFactory.createChessboard(key);
		if (key.equals("tile"))
			return PatternFactory.createTile(key);
		if (key.equals("old_german_classic"))
			return PatternFactory.createOldGermanClassic(key);
		if (key.equals("old_german_1"))
			return PatternFactory.createOldGerman1(key);
		return PatternFactory.createParalleli(key, "");
	}

	/**
	 * Runs the jobs of the batch file; a job that fails does not stop the others.
	 */
	final void runBatch(final String path) {
		final File batch = new File(path).getAbsoluteFile();
		int failed = 0;
		try {
			final BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(batch), "UTF-8"));
			try {
				String line;
				while ((line = r.readLine()) != null) {
					line = line.trim();
					if (line.length() == 0 || line.startsWith("#"))
						continue;
					if (!runJob(batch.getParentFile(), line))
						failed++;
				}
			} finally {
				r.close();
			}
		} catch (IOException e) {
			log.log(Level.SEVERE, "Cannot read the batch file " + batch, e);
			return;
		}
		System.out.println("batch " + path + " done, " + failed + " jobs failed");
	}

	private boolean runJob(final File base, final String line) {
		final StringTokenizer t = new StringTokenizer(line);
		final String mode = t.nextToken();
		final String arg = t.hasMoreTokens() ? line.substring(line.indexOf(mode) + mode.length()).trim() : "";
		if (arg.length() == 0) {
			log.severe("Batch job without a path: " + line);
			return false;
		}
		final File file = new File(arg).isAbsolute() ? new File(arg) : new File(base, arg);
		if (mode.equals("-m"))
			return runModule(file.getPath());
		if (mode.equals("-mpe"))
			return runPatternExport(file.getPath()) == 0;
		log.severe("Unknown batch job: " + line);
		return false;
	}
}
