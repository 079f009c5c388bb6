package esign;

/**
 * One layer of a composed image: the meshes the renderer draws for it, shown only while the
 * layer is enabled.
 */
public class Layer {

    private final Parameter parameter;
    private final boolean enabled;

    public Layer(Parameter parameter, boolean enabled) {

        this.parameter = parameter;
        this.enabled = enabled;
    }

    /**
     * @param includeDisabled true to get the meshes of a disabled layer too
     * @return the meshes, null when the layer is disabled (and not included)
     */
    public final Parameter getParameter(boolean includeDisabled) {

        return enabled || includeDisabled ? parameter : null;
    }
}
