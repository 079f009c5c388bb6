package esign;

/**
 * An editor part: it is opened on a scene and has an edit domain whose tools its viewers use.
 * The part is handed on with the selections it makes.
 */
public abstract class SelectionEventArgs {

    private PaletteTool renderer;
    private SceneInfo scene;

    /**
     * Opens the part on the scene.
     */
    protected void attachScene(SceneInfo scene) {
        this.scene = scene;
    }

    /**
     * @return the edit domain of the part, made by createRenderer on first use
     */
    public final PaletteTool getRenderer() {
        if (renderer == null) {
            renderer = createRenderer();
        }
        return renderer;
    }

    protected PaletteTool createRenderer() {
        return new PaletteTool();
    }
}
