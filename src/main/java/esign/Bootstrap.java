package esign;

import com.belretra.util.AppFolders;
import com.belretra.util.Utilities;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Process-wide set-up before the user interface starts: the data folder gets the files of the
 * installation that the program reads from there (the catalog) when it has none or an older
 * copy. The copy keeps the time of the installation's file.
 */
public final class Bootstrap {
	private static final Logger log = Logger.getLogger("esign.Bootstrap");

	/** files of the installation folder the program reads from the data folder */
	static final String[] DATA_FILES = { "catalog.xml.gz" };

	private Bootstrap() {
	}

	public static void init() {
		File installation = new File(System.getProperty("user.dir"));
		for (int i = 0; i < DATA_FILES.length; i++) {
			File source = new File(installation, DATA_FILES[i]);
			File target = new File(AppFolders.getPath(35, DATA_FILES[i]));
			if (!source.isFile() || source.getAbsoluteFile().equals(target.getAbsoluteFile())
					|| target.isFile() && target.lastModified() >= source.lastModified()) {
				continue;
			}
			try {
				target.getParentFile().mkdirs();
				Utilities.copyFile(source, target, true);
			} catch (IOException e) {
				log.log(Level.SEVERE, "Cannot copy " + source + " to " + target, e);
			}
		}
	}
}
