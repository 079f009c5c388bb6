/*
 * Root edit part holding at most one contents part. setNodeModel detaches the previous one,
 * appends the new one as the last child and activates it when it is a ModelView. removeChildView
 * deactivates an active ModelView child as it leaves. getRootItem returns this object, and the
 * palette context is simply stored.
 */
package esign;

/**
 * The root part of the canvas viewer: it holds the part of the scene and activates it.
 */
public final class SceneRoot extends PaletteBase implements PaletteItem {

    private PaletteContext context;
    private EditPartHost contents;

    public final EditPartHost getNodeModel() {
        return contents;
    }

    public final void setNodeModel(EditPartHost part) {
        if (contents != null) {
            detachChild(contents);
        }
        contents = part;
        if (contents != null) {
            addChild(contents, -1);
            if (contents instanceof ModelView) {
                ((ModelView) contents).activate();
            }
        }
    }

    @Override
    protected final void removeChildView(EditPartHost child) {
        if (child instanceof ModelView && ((ModelView) child).isActive()) {
            ((ModelView) child).deactivate();
        }
    }

    public final void setContext(PaletteContext context) {
        this.context = context;
    }

    public final PaletteContext getContext() {
        return context;
    }

    @Override
    public final PaletteItem getRootItem() {
        return this;
    }
}
