package esign;

import java.io.Serializable;

/**
 * A rotation by angle (radians) about the axis (x, y, z), as a VRML rotation; the default is
 * 0 0 1 0 (none).
 */
public final class Orientation implements Serializable {
	public float x, y, z;
	public float angle;

	public Orientation() {
		this(0f, 0f, 1f, 0f);
	}

	public Orientation(final float x, final float y, final float z, final float angle) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.angle = angle;
	}
}
