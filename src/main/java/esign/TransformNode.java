package esign;

/**
 * Base node of the photo editor scene: an optional rotation and translation, and access to the
 * node's properties by their ids for the property panel.
 */
public class TransformNode extends ObservableModel {

    public static final String ROTATION = "Node.RotationEuler";
    public static final String TRANSLATION = "Node.Translation";

    private EulerAngles rotation;
    private Vector3 translation;

    /**
     * @return the rotation, null for none
     */
    public final EulerAngles getRotation() {
        return rotation;
    }

    public final void setRotation(EulerAngles rotation) {
        EulerAngles old = this.rotation;
        this.rotation = rotation;
        firePropertyChange(ROTATION, old, rotation);
    }

    /**
     * @return the translation, null for none
     */
    public final Vector3 getTranslation() {
        return translation;
    }

    public final void setTranslation(Vector3 translation) {
        Vector3 old = this.translation;
        this.translation = translation;
        firePropertyChange(TRANSLATION, old, translation);
    }

    /**
     * @return the value of the property with the given id, null for an id this node does not have
     */
    public Object getProperty(String id) {
        if (ROTATION.equals(id)) {
            return rotation;
        }
        if (TRANSLATION.equals(id)) {
            return translation;
        }
        return null;
    }

    /**
     * Sets the property with the given id; ids this node does not have are ignored.
     */
    public void setProperty(String id, Object value) {
        if (ROTATION.equals(id)) {
            setRotation((EulerAngles) value);
        } else if (TRANSLATION.equals(id)) {
            setTranslation((Vector3) value);
        }
    }
}
