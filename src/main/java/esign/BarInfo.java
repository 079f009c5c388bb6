package esign;

import com.belretra.parquet.pattern.InstallableItem;
import com.belretra.x3d.StyleNode;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * One laid bar as the 2D view draws it: its outline, split into parts, and its fill colour.
 */
public class BarInfo {

	/**
	 * Row 0 the x values, row 1 the y values of all parts, one part after the other.
	 */
	public double[][] outline;

	/**
	 * Number of points of each part of the outline.
	 */
	public int[] parts;

	public Color fillColor;

	/** Number of bar kinds (0 bar, 1 alternate bar, 2 gap), the categories of getCategory. */
	public static final int CATEGORIES = 3;

	public String label;

	/** Length (x) and width (y) of the piece along the bar. */
	public Vector2d size;

	/** 32, plus 8 when highlighted, plus the laying's direction bits (1, 2, 4). */
	public int modes;

	/** The bar kind. */
	public int category;

	/** Texture file of the bar (one of the item's texture files), null for none. */
	public String texture;

	/** x, y, z triples of the outline in the floor's 3D coordinates (y is 0). */
	public float[] points;

	public StyleNode style;

	public InstallableItem item;

	/** true for a whole bar, false for a piece cut by the region. */
	public boolean positive;

	public BarInfo(String label, Vector2d size, double[][] outline, int[] parts, Color fillColor,
			int modes, int category, String texture, float[] points, StyleNode style,
			InstallableItem item) {
		this.label = label;
		this.size = size;
		this.outline = outline;
		this.parts = parts;
		this.fillColor = fillColor;
		this.modes = modes;
		this.category = category;
		this.texture = texture;
		this.points = points;
		this.style = style;
		this.item = item;
	}

	/** @return true when the bar is highlighted */
	public final boolean isFlagged() {
		return (modes & 8) != 0;
	}

	public final int getCategoryCount() {
		return CATEGORIES;
	}

	public final int getCategory() {
		return category;
	}

	/** @return the length of the piece along the bar, 0 when unknown */
	public final double getLength() {
		return size != null ? size.x : 0.0;
	}

	/**
	 * @return the outline as one path of closed parts; parts inside others are holes
	 */
	public Shape getPath() {
		GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
		int start = 0;
		for (int i = 0; i < parts.length; i++) {
			int end = start + parts[i];
			for (int j = start; j < end; j++) {
				if (j == start) {
					path.moveTo((float)outline[0][j], (float)outline[1][j]);
				} else {
					path.lineTo((float)outline[0][j], (float)outline[1][j]);
				}
			}
			if (end > start) {
				path.closePath();
			}
			start = end;
		}
		return path;
	}
}
