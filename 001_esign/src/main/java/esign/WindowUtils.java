package esign;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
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
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getMaximumWindowBounds();
		Window owner = window.getOwner();
		Rectangle area = owner != null && owner.isShowing() ? owner.getBounds() : screen;
		int x = area.x + (area.width - window.getWidth()) / 2;
		int y = area.y + (area.height - window.getHeight()) / 2;
		x = Math.max(screen.x, Math.min(x, screen.x + screen.width - window.getWidth()));
		y = Math.max(screen.y, Math.min(y, screen.y + screen.height - window.getHeight()));
		window.setLocation(x, y);
	}
}
