package esign;

/**
 * The camera of the photo editor while it is edited: the applied position and orientation, and
 * the current ones the adjustments make from them. applyChanges makes the current the applied.
 */
public final class CameraParameters {

    private Vector3 basePosition = new Vector3();
    private Orientation baseOrientation = new Orientation();
    private Vector3 position = new Vector3();
    private Orientation orientation = new Orientation();

    public final Vector3 getPosition() {
        return new Vector3(position);
    }

    public final void setPosition(Vector3 position) {
        this.position = new Vector3(position);
    }

    public final Orientation getOrientation() {
        return new Orientation(orientation.x, orientation.y, orientation.z, orientation.angle);
    }

    public final void setOrientation(Orientation orientation) {
        this.orientation = new Orientation(orientation.x, orientation.y, orientation.z, orientation.angle);
    }

    public final void applyChanges() {
        basePosition = new Vector3(position);
        baseOrientation = getOrientation();
    }

    /**
     * Roll in radians: the angle of the camera's x axis against the horizon.
     */
    public final float getRoll() {
        CoordinateSystem r = CoordinateSystem.createRotation(orientation);
        return (float) Math.atan2(r.getElement(1, 0), r.getElement(1, 1));
    }

    /**
     * Moves the camera from the applied position: x to the side and z backwards, both level with
     * the floor in the direction the camera looks, y up.
     */
    public final void adjustPosition(float x, float y, float z) {
        CoordinateSystem r = CoordinateSystem.createRotation(baseOrientation);
        // the camera looks along its -z axis; its heading is that axis on the floor
        float fx = r.getElement(0, 2);
        float fz = r.getElement(2, 2);
        float length = (float) Math.sqrt(fx * fx + fz * fz);
        if (length == 0) {
            fx = 0;
            fz = 1;
        } else {
            fx /= length;
            fz /= length;
        }
        position = new Vector3(basePosition.x + x * fz + z * fx, basePosition.y + y, basePosition.z - x * fx + z * fz);
    }

    /**
     * Moves the camera from the applied position by x and z along the floor's axes.
     */
    public final void adjustPlane(float x, float z) {
        position = new Vector3(basePosition.x + x, basePosition.y, basePosition.z + z);
    }

    /**
     * Turns the applied camera by the angle about the vertical axis through the floor's centre;
     * the floor turns the other way in the image.
     */
    public final void adjustAngle(float angle) {
        CoordinateSystem turn = CoordinateSystem.createRotation(new Orientation(0, 1, 0, angle));
        position = new Vector3(basePosition);
        turn.transform(position);
        orientation = toOrientation(CoordinateSystem.multiply(CoordinateSystem.createRotation(baseOrientation), turn));
    }

    /**
     * Sets the roll of the applied camera, keeping the direction it looks in.
     */
    public final void adjustRoll(float roll) {
        CoordinateSystem r = CoordinateSystem.createRotation(baseOrientation);
        float current = (float) Math.atan2(r.getElement(1, 0), r.getElement(1, 1));
        CoordinateSystem spin = CoordinateSystem.createRotation(new Orientation(0, 0, 1, roll - current));
        orientation = toOrientation(CoordinateSystem.multiply(spin, r));
    }

    /**
     * The axis and angle of the rotation part of the system.
     */
    static Orientation toOrientation(CoordinateSystem r) {
        double trace = r.getElement(0, 0) + r.getElement(1, 1) + r.getElement(2, 2);
        double angle = Math.acos(Math.max(-1, Math.min(1, (trace - 1) / 2)));
        double x = r.getElement(2, 1) - r.getElement(1, 2);
        double y = r.getElement(0, 2) - r.getElement(2, 0);
        double z = r.getElement(1, 0) - r.getElement(0, 1);
        double length = Math.sqrt(x * x + y * y + z * z);
        if (angle < 1e-6) {
            return new Orientation();
        }
        if (length < 1e-6) {
            // a half turn: the axis is the column of the largest diagonal value of (R + 1) / 2
            x = Math.sqrt(Math.max(0, (r.getElement(0, 0) + 1) / 2));
            y = Math.sqrt(Math.max(0, (r.getElement(1, 1) + 1) / 2));
            z = Math.sqrt(Math.max(0, (r.getElement(2, 2) + 1) / 2));
            if (x >= y && x >= z) {
                y = r.getElement(0, 1) < 0 ? -y : y;
                z = r.getElement(0, 2) < 0 ? -z : z;
            } else if (y >= z) {
                x = r.getElement(0, 1) < 0 ? -x : x;
                z = r.getElement(1, 2) < 0 ? -z : z;
            } else {
                x = r.getElement(0, 2) < 0 ? -x : x;
                y = r.getElement(1, 2) < 0 ? -y : y;
            }
            return new Orientation((float) x, (float) y, (float) z, (float) angle);
        }
        return new Orientation((float) (x / length), (float) (y / length), (float) (z / length), (float) angle);
    }
}
