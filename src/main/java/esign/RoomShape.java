package esign;

/**
 * A room shape of the room wizard: the outline of the walls, counterclockwise, with its
 * variants. Variants 0 to 3 turn the shape by that many quarter turns, 4 to 7 mirror it first.
 * The polygon of a variant starts at the origin: its smallest x and y are 0.
 */
public class RoomShape
{
	/**
	 * Row 0 the x, row 1 the y of the corners.
	 */
	private double[][] polygon;
	private int variant;

	public RoomShape(double[][] polygon)
	{
		this.polygon = polygon;
	}

	public int getVariant()
	{
		return variant;
	}

	public void setVariant(int variant)
	{
		this.variant = ((variant % 8) + 8) % 8;
	}

	/**
	 * The corners of the walls of the variant, row 0 x, row 1 y, counterclockwise.
	 */
	public double[][] getWallPolygon()
	{
		int n = polygon[0].length;
		double[][] result = new double[2][n];
		boolean mirrored = variant >= 4;
		for (int i = 0; i < n; i++) {
			// a mirrored outline is walked backwards to stay counterclockwise
			int j = mirrored ? (n - i) % n : i;
			double x = mirrored ? -polygon[0][j] : polygon[0][j], y = polygon[1][j];
			for (int turn = 0; turn < variant % 4; turn++) {
				double turned = -y;
				y = x;
				x = turned;
			}
			result[0][i] = x;
			result[1][i] = y;
		}
		double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
		for (int i = 0; i < n; i++) {
			minX = Math.min(minX, result[0][i]);
			minY = Math.min(minY, result[1][i]);
		}
		for (int i = 0; i < n; i++) {
			result[0][i] -= minX;
			result[1][i] -= minY;
		}
		return result;
	}
}
