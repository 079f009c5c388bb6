package esign;

/**
 * Binds a value of its target to a scene: update sets the target's value from the scene root.
 */
public abstract class ValueBinder {

    /** The object whose value is bound. */
    public Object target;

    public abstract void update(Object target, Object root);
}
