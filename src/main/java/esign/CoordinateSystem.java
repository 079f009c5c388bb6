package esign;

/**
 * A 4×4 transform of 3D points (row-major, applied to column vectors); a new one is the identity.
 */
public class CoordinateSystem {

	/** m[row * 4 + column] */
	private final float[] m = new float[16];

	public CoordinateSystem() {
		m[0] = m[5] = m[10] = m[15] = 1f;
	}

	/**
	 * The system of the floor plane: the identity, y up through the origin.
	 */
	public static CoordinateSystem createDefault() {
		return new CoordinateSystem();
	}

	/**
	 * A rotation by orientation.angle (radians, right-handed) about the orientation's axis; a
	 * zero axis gives the identity.
	 */
	public static CoordinateSystem createRotation(Orientation orientation) {
		CoordinateSystem cs = new CoordinateSystem();
		double len = Math.sqrt(orientation.x * orientation.x + orientation.y * orientation.y
				+ orientation.z * orientation.z);
		if (len == 0.0) {
			return cs;
		}
		double x = orientation.x / len;
		double y = orientation.y / len;
		double z = orientation.z / len;
		double c = Math.cos(orientation.angle);
		double s = Math.sin(orientation.angle);
		double t = 1.0 - c;
		float[] m = cs.m;
		m[0] = (float)(t * x * x + c);
		m[1] = (float)(t * x * y - s * z);
		m[2] = (float)(t * x * z + s * y);
		m[4] = (float)(t * x * y + s * z);
		m[5] = (float)(t * y * y + c);
		m[6] = (float)(t * y * z - s * x);
		m[8] = (float)(t * x * z - s * y);
		m[9] = (float)(t * y * z + s * x);
		m[10] = (float)(t * z * z + c);
		return cs;
	}

	/**
	 * Applies the rotation part (no translation) to x, y, z triples.
	 *
	 * @return a new array with the turned points
	 */
	public final float[] rotate(float[] points) {
		float[] result = new float[points.length];
		for (int i = 0; i + 2 < points.length; i += 3) {
			float x = points[i];
			float y = points[i + 1];
			float z = points[i + 2];
			result[i] = m[0] * x + m[1] * y + m[2] * z;
			result[i + 1] = m[4] * x + m[5] * y + m[6] * z;
			result[i + 2] = m[8] * x + m[9] * y + m[10] * z;
		}
		return result;
	}

	/**
	 * Takes 16 values in RenderMan order (for row vectors: the translation in the last four), so
	 * they are stored transposed.
	 */
	public final void setMatrix(float[] values) {
		for (int row = 0; row < 4; row++) {
			for (int column = 0; column < 4; column++) {
				m[row * 4 + column] = values[column * 4 + row];
			}
		}
	}

	/**
	 * A scaling by the x, y and z factors.
	 */
	public static CoordinateSystem fromScale(float[] factors) {
		CoordinateSystem cs = new CoordinateSystem();
		cs.m[0] = factors[0];
		cs.m[5] = factors[1];
		cs.m[10] = factors[2];
		return cs;
	}

	/**
	 * @return the transform that applies first, then second
	 */
	public static CoordinateSystem multiply(CoordinateSystem first, CoordinateSystem second) {
		CoordinateSystem cs = new CoordinateSystem();
		for (int row = 0; row < 4; row++) {
			for (int column = 0; column < 4; column++) {
				float sum = 0f;
				for (int k = 0; k < 4; k++) {
					sum += second.m[row * 4 + k] * first.m[k * 4 + column];
				}
				cs.m[row * 4 + column] = sum;
			}
		}
		return cs;
	}

	public CoordinateSystem(CoordinateSystem copy) {
		System.arraycopy(copy.m, 0, m, 0, 16);
	}

	/**
	 * Sets the translation (the origin of this system).
	 */
	public final void setPosition(Vector3 position) {
		m[3] = position.x;
		m[7] = position.y;
		m[11] = position.z;
	}

	public final Vector3 getTranslation() {
		return new Vector3(m[3], m[7], m[11]);
	}

	/**
	 * @return the value at row, column; column 0, 1, 2 is the local x, y, z axis
	 */
	public final float getElement(int row, int column) {
		return m[row * 4 + column];
	}

	/**
	 * The inverse of the affine transform (the bottom row is taken as 0 0 0 1); the identity
	 * when it has none.
	 */
	public final CoordinateSystem inverse() {
		CoordinateSystem cs = new CoordinateSystem();
		double c00 = m[5] * m[10] - m[6] * m[9];
		double c01 = m[6] * m[8] - m[4] * m[10];
		double c02 = m[4] * m[9] - m[5] * m[8];
		double det = m[0] * c00 + m[1] * c01 + m[2] * c02;
		if (det == 0.0) {
			return cs;
		}
		float[] r = cs.m;
		r[0] = (float)(c00 / det);
		r[1] = (float)((m[2] * m[9] - m[1] * m[10]) / det);
		r[2] = (float)((m[1] * m[6] - m[2] * m[5]) / det);
		r[4] = (float)(c01 / det);
		r[5] = (float)((m[0] * m[10] - m[2] * m[8]) / det);
		r[6] = (float)((m[2] * m[4] - m[0] * m[6]) / det);
		r[8] = (float)(c02 / det);
		r[9] = (float)((m[1] * m[8] - m[0] * m[9]) / det);
		r[10] = (float)((m[0] * m[5] - m[1] * m[4]) / det);
		for (int row = 0; row < 3; row++) {
			r[row * 4 + 3] = -(r[row * 4] * m[3] + r[row * 4 + 1] * m[7] + r[row * 4 + 2] * m[11]);
		}
		return cs;
	}

	/**
	 * Writes the matrix column after column (the order glLoadMatrixf takes), the reverse of
	 * setMatrix.
	 */
	public final void toFloatArray(float[] values) {
		for (int row = 0; row < 4; row++) {
			for (int column = 0; column < 4; column++) {
				values[column * 4 + row] = m[row * 4 + column];
			}
		}
	}

	/**
	 * Turns this system about its own (local) axis.
	 */
	public final void rotate(Orientation orientation) {
		System.arraycopy(multiply(createRotation(orientation), this).m, 0, m, 0, 16);
	}

	/**
	 * Moves this system along its own (local) axes.
	 */
	public final void translate(Vector3 offset) {
		for (int row = 0; row < 3; row++) {
			m[row * 4 + 3] += m[row * 4] * offset.x + m[row * 4 + 1] * offset.y + m[row * 4 + 2] * offset.z;
		}
	}

	/**
	 * Transforms the point in place (with the translation).
	 */
	public final void transform(Vector3 point) {
		float x = point.x;
		float y = point.y;
		float z = point.z;
		point.x = m[0] * x + m[1] * y + m[2] * z + m[3];
		point.y = m[4] * x + m[5] * y + m[6] * z + m[7];
		point.z = m[8] * x + m[9] * y + m[10] * z + m[11];
	}
}
