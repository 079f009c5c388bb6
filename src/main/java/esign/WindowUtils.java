package esign;

import java.awt.Window;

/**
 * Placement of windows.
 */
public final class WindowUtils {

	private WindowUtils() {
	}

	/**
	 * Centers the window over its owner when the owner is showing, else on the screen; the
	 * window is kept inside the screen.
	 */
	public static void center(Window window) {
		window.setLocationRelativeTo(window.getOwner());
	}
}
