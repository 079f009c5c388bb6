package esign;

import com.belretra.assortment.TextureDatabase;
import com.belretra.parquet.pattern.InstallableItem;

import java.io.File;

/**
 * A concrete item laid in a pattern slot ("item"): the catalog article's key and label, its size
 * and the texture files of its bars.
 */
public class PatternItem implements InstallableItem {
	private String key;
	private String label;
	private double length;
	private double width;
	private double thickness;
	private double depth;
	private int alignment;
	private int index;
	private Object value;
	// texture file names, relative to the texture folder
	private String[] textures;

	public PatternItem(String key, double length, double width) {
		this.key = key;
		this.length = length;
		this.width = width;
	}

	/**
	 * The item of a catalog article: key the variant's identifier, label the article's name, the
	 * article's size (mm) in metres, the texture named by the variant's "texture" property.
	 *
	 * @return null when the catalog has no article under the key
	 */
	public static PatternItem create(Catalog catalog, TextureDatabase textures, String key) {
		FloorEntry variant = new FloorEntry(key);
		ProjectItem article = catalog.getVariantTable().getItem(variant);
		if (article == null) {
			return null;
		}
		PatternItem item = new PatternItem(key, article.getLength() / 1000.0, article.getWidth() / 1000.0);
		item.label = article.getName();
		item.thickness = article.getThickness() / 1000.0;
		EntryHandle handle = catalog.getFloorListModel().getHandle(variant);
		Object texture = handle != null ? handle.getProperty("texture") : null;
		File file = texture != null && textures != null ? textures.getTexture(texture.toString()) : null;
		if (file != null) {
			item.textures = new String[] { file.getPath() };
		}
		return item;
	}

	@Override
	public double getDepth() {
		return depth;
	}

	@Override
	public double getLength() {
		return length;
	}

	@Override
	public double getThickness() {
		return thickness;
	}

	@Override
	public double getWidth() {
		return width;
	}

	@Override
	public int getAlignment() {
		return alignment;
	}

	@Override
	public int getIndex() {
		return index;
	}

	/**
	 * @return the paths of the item's texture files in the given folder (absolute ones as they
	 *         are), null when it has none
	 */
	@Override
	public String[] loadLines(File folder) {
		if (textures == null) {
			return null;
		}
		String[] paths = new String[textures.length];
		for (int i = 0; i < textures.length; i++) {
			paths[i] = folder != null && !new File(textures[i]).isAbsolute() ? new File(folder, textures[i]).getPath() : textures[i];
		}
		return paths;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public Object getValue() {
		return value;
	}
}
