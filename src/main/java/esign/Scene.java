package esign;

/**
 * A scene given to an ElementVisitor: its root node.
 */
public class Scene {

    private final Object root;

    public Scene(Object root) {
        this.root = root;
    }

    public final Object getRoot() {
        return root;
    }
}
