package esign;

/**
 * An editor part: it is opened on a scene and has an edit domain whose tools its viewers use.
 * The part is handed on with the selections it makes.
 */
public abstract class EditorPart {

    private EditDomain editDomain;
    private SceneInfo scene;

    /**
     * Opens the part on the scene.
     */
    protected void attachScene(SceneInfo scene) {
        this.scene = scene;
    }

    /**
     * @return the edit domain of the part, made by createEditDomain on first use
     */
    public final EditDomain getEditDomain() {
        if (editDomain == null) {
            editDomain = createEditDomain();
        }
        return editDomain;
    }

    protected EditDomain createEditDomain() {
        return new EditDomain();
    }
}
