package esign;

import java.util.Vector;

/**
 * A gallery category: its key, its name and its preview images, paths relative to the gallery
 * folder with '/' separators.
 */
public final class Category {
	private final FloorEntry key;
	private String name;
	/** the image paths by index, null where none is set */
	private final Vector imagePaths = new Vector();

	public Category(String key) {
		this.key = new FloorEntry(key);
	}

	public final FloorEntry getKey() {
		return key;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the path of the image (0 is the preview), null when it has none
	 */
	public final String getImagePath(int index) {
		return index < imagePaths.size() ? (String) imagePaths.elementAt(index) : null;
	}

	public final void setImagePath(int index, String path) {
		if (index >= imagePaths.size())
			imagePaths.setSize(index + 1);
		imagePaths.setElementAt(path, index);
	}
}
