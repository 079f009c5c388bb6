/*
 * Mutable three-component float vector. add, subtract, scale, cross, negate and normalized return
 * new instances, while normalize changes this one in place. angle is a static helper giving the
 * angle between two vectors in radians.
 */
package esign;

import java.io.Serializable;

public final class Vector3 implements Serializable, Cloneable {
	public float x, y, z;

	public Vector3(final float x, final float y, final float z) {
		this.x = x; this.y = y; this.z = z;
	}

	/**
	 * Reads the first three elements; a shorter array throws ArrayIndexOutOfBoundsException.
	 */
	public Vector3(final float[] parameters) {
		this.x = parameters[0]; 
		this.y = parameters[1];
		this.z = parameters[2];
	}

	public Vector3(final Vector3 copy) {
		this.x = copy.x; this.y = copy.y; this.z = copy.z;
	}

	public Vector3() {
		this.x = 0f; this.y = 0f; this.z = 0f;
	}
	
	public final float[] toArray() {
		final float[] array = new float[3];
		array[0] = x; array[1] = y; array[2] = z;
		return array;
	}

	public final Vector3 subtract(final Vector3 other) {
		return new Vector3(
			x - other.x,
			y - other.y,
			z - other.z
		);
	}
	
	public final Vector3 add(final Vector3 other) {
		return new Vector3(
			x + other.x,
			y + other.y,
			z + other.z
		);
	}

	public final Vector3 scale(final float scalar) {
		return new Vector3(
			scalar * x,
			scalar * y,
			scalar * z
		);
	}

	/**
	 * The zero vector is returned as a plain copy, without dividing by a zero length.
	 */
	public final Vector3 normalized() {
		final Vector3  out = new Vector3(x, y, z);
		if (x != 0 || y != 0 || z != 0) {
			final float length = out.length();
			out.x /= length;
			out.y /= length;
			out.z /= length;
		}
		return out;
	}
	
	/**
	 * Right-handed cross product; for example, (1,0,0) × (0,1,0) = (0,0,1).
	 */
	public final Vector3 cross(final Vector3 other) {
		return new Vector3(
			(y * other.z) - (z * other.y),
			(other.x * z) - (other.z * x),
			(x * other.y) - (y * other.x)
		);
	}

	public final Vector3 negate() {
		final Vector3 out = new Vector3();
		out.x = -x; out.y = -y; out.z = -z;
		return out;
	}

    public final static float angle(final Vector3 u, final Vector3 v) {
        final double lengthU = u.length();
        final double lengthV = v.length();
        // If either vector is shorter than 1e-5, the result is 0. The cosine is clamped to [-1, 1]
        // because rounding can push it just outside the domain of acos.
        if (Math.abs(lengthU) > 1e-5 && Math.abs(lengthV) > 1e-5) {
            final double dot = (u.x * v.x + u.y * v.y + u.z * v.z) / (lengthU * lengthV);
            if (dot < -1) return (float) Math.PI;
            return dot > 1 ?  0 : (float) Math.acos(dot); 
        } else {
            return 0;
        }
    }

	public final String toString() {
		return "(" + x + ", " + y + ", " + z + ")";
	}

	/**
	 * All fields are primitives, so the shallow copy from Object.clone is a full copy.
	 */
	public final Object clone() {
		try {
			return super.clone();
		} catch(final java.lang.CloneNotSupportedException ex) {
			throw new java.lang.InternalError();
		}
	}

	public final float length() {
		return (float) Math.sqrt(x * x + y * y + z * z);
	}

	public final float dot(final Vector3 other) {
		return x * other.x + y * other.y + z * other.z;
	}
	
	/**
	 * Scales this vector in place by its reciprocal length, computed in double precision.
	 */
	public final void normalize() {
		final float norm = (float) (1 / Math.sqrt(x * x + y * y + z * z));
		x *= norm;
		y *= norm;
		z *= norm;
	}
}
