package esign;

/**
 * What an editor part is opened on.
 */
public final class SceneInfo {

    private final Object input;

    public SceneInfo(Object input) {
        this.input = input;
    }

    public final Object getInput() {
        return input;
    }
}
