package esign;

/**
 * A rotation as heading (x), pitch (y) and bank (z) angles in radians.
 */
public final class EulerAngles {

    public double x;
    public double y;
    public double z;

    public EulerAngles() {
    }

    public EulerAngles(EulerAngles copy) {
        x = copy.x;
        y = copy.y;
        z = copy.z;
    }
}
