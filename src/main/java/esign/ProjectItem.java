package esign;

import java.math.BigDecimal;

/**
 * A catalog article: the item behind a variant entry, with its category,
 * size in millimetres and list price per unit.
 */
public final class ProjectItem {
	private String name;
	private FloorEntry category;
	private int length;
	private int width;
	private int thickness;
	private String unit;
	private BigDecimal price;

	public final String getName() {
		return name;
	}

	/**
	 * The category key, e.g. "WoodenFloor".
	 */
	public final FloorEntry getCategory() {
		return category;
	}

	public final int getLength() {
		return length;
	}

	public final int getWidth() {
		return width;
	}

	public final int getThickness() {
		return thickness;
	}

	/**
	 * The unit the price is for, e.g. "m2" or "m".
	 */
	public final String getUnit() {
		return unit;
	}

	public final BigDecimal getPrice() {
		return price;
	}
}
