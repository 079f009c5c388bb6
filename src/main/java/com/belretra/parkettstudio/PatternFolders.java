package com.belretra.parkettstudio;

/**
 * The pattern folders that are installed on request (patterns_install.properties or the system
 * property patterns.install) besides the always installed folder "default".
 */
public final class PatternFolders {
	public static final String[] KEYS = { "albers", "objectflor", "jaso", "interface", "naturokork",
			"lopark" };

	private PatternFolders() {
	}
}
