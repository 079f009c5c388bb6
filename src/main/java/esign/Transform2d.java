package esign;

import java.awt.geom.AffineTransform;

/**
 * A 2D affine transform (rotation, scale, translation) that also maps Vector2d.
 */
public class Transform2d extends AffineTransform {

	public Transform2d() {
	}

	public static Transform2d createTranslation(double tx, double ty) {
		Transform2d translation = new Transform2d();
		translation.setToTranslation(tx, ty);
		return translation;
	}

	/**
	 * Appends the transform: it is applied first, then this one.
	 */
	public void concat(Transform2d transform) {
		concatenate(transform);
	}

	/**
	 * Maps src into dst; both may be the same vector.
	 */
	public void transform(Vector2d src, Vector2d dst) {
		double x = src.x;
		double y = src.y;
		dst.x = getScaleX() * x + getShearX() * y + getTranslateX();
		dst.y = getShearY() * x + getScaleY() * y + getTranslateY();
	}
}
