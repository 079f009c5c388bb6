package esign;

/**
 * Text form of vectors for XML files and text fields: the components separated by blanks; on
 * reading, commas and semicolons separate too.
 */
public final class UnitConverter {

	private UnitConverter() {
	}

	public static String format(Vector2d v) {
		return v.x + " " + v.y;
	}

	/**
	 * @throws NumberFormatException if the text does not hold two numbers
	 */
	public static Vector2d parse(String text) {
		String[] parts = split(text, 2);
		return new Vector2d(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
	}

	public static String formatVector(Vector3 v) {
		return v.x + " " + v.y + " " + v.z;
	}

	/**
	 * @throws NumberFormatException if the text does not hold three numbers
	 */
	public static Vector3 parseVector(String text) {
		String[] parts = split(text, 3);
		return new Vector3(Float.parseFloat(parts[0]), Float.parseFloat(parts[1]),
				Float.parseFloat(parts[2]));
	}

	/**
	 * Axis and angle (radians), e.g. "0.0 1.0 0.0 1.57".
	 */
	public static String formatOrientation(Orientation o) {
		return o.x + " " + o.y + " " + o.z + " " + o.angle;
	}

	/**
	 * @throws NumberFormatException if the text does not hold four numbers
	 */
	public static Orientation parseOrientation(String text) {
		String[] parts = split(text, 4);
		return new Orientation(Float.parseFloat(parts[0]), Float.parseFloat(parts[1]),
				Float.parseFloat(parts[2]), Float.parseFloat(parts[3]));
	}

	private static String[] split(String text, int count) {
		String[] parts = text.trim().split("[\\s,;]+");
		if (parts.length != count) {
			throw new NumberFormatException("Expected " + count + " numbers: \"" + text + "\"");
		}
		return parts;
	}
}
