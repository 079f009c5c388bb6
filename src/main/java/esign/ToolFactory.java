package esign;

/**
 * Makes the new model objects of a creation tool, each a new instance of the class.
 */
public final class ToolFactory {

    private final Class type;

    public ToolFactory(Class type) {
        this.type = type;
    }

    /**
     * @throws IllegalStateException if the class has no public no-argument constructor
     */
    public final Object createObject() {
        try {
            return type.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + type.getName(), e);
        }
    }
}
