package esign;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of the parts shown by Swing components (palette buttons, tree nodes): the model, the parent
 * and the child parts. refreshChildren makes the children follow the visible model children,
 * made by the viewer's PartFactory; subclasses show and hide the children's components.
 */
public abstract class PaletteBase implements EditPartHost {

    private Object model;
    private EditPartHost parent;
    private final List children = new ArrayList();
    private int selected = SELECTED_NONE;
    /** told of each change of the selection state */
    private final List eventAdapters = new ArrayList();

    public Object getModel() {
        return model;
    }

    public final void addEventAdapter(EventAdapter adapter) {
        eventAdapters.add(adapter);
    }

    public final void removeEventAdapter(EventAdapter adapter) {
        eventAdapters.remove(adapter);
    }

    /**
     * Sets the model object of this part (not the contents of a root part).
     */
    public void setNodeModel(Object model) {
        this.model = model;
    }

    public EditPartHost getParent() {
        return parent;
    }

    public List getChildren() {
        return Collections.unmodifiableList(children);
    }

    /**
     * @return the root part above this part, null when the part is not under one
     */
    public PaletteItem getRootItem() {
        if (parent instanceof PaletteBase) {
            return ((PaletteBase) parent).getRootItem();
        }
        return this instanceof PaletteItem ? (PaletteItem) this : null;
    }

    /**
     * @return the viewer of the root part, null when the part is not under one
     */
    protected final PaletteContext getViewer() {
        PaletteItem root = getRootItem();
        return root != null ? root.getContext() : null;
    }

    /**
     * Adds the child at the index (-1 for the end), shows it and builds its children.
     */
    public void addChild(EditPartHost child, int index) {
        if (index < 0 || index > children.size()) {
            index = children.size();
        }
        children.add(index, child);
        if (child instanceof PaletteBase) {
            ((PaletteBase) child).parent = this;
        }
        PaletteContext viewer = getViewer();
        if (viewer instanceof ViewHolder) {
            ((ViewHolder) viewer).register(child);
        }
        addChildView(child, index);
        if (child instanceof PaletteBase) {
            ((PaletteBase) child).refreshChildren();
        }
    }

    /**
     * Removes the child with its own children.
     */
    public void detachChild(EditPartHost child) {
        if (!children.contains(child)) {
            return;
        }
        if (child instanceof PaletteBase) {
            ((PaletteBase) child).reset();
        }
        removeChildView(child);
        children.remove(child);
        PaletteContext viewer = getViewer();
        if (viewer instanceof ViewHolder) {
            ((ViewHolder) viewer).unregister(child);
        }
        if (child instanceof PaletteBase) {
            ((PaletteBase) child).parent = null;
        }
    }

    /**
     * Removes all children.
     */
    public final void reset() {
        List old = new ArrayList(children);
        for (int i = old.size() - 1; i >= 0; i--) {
            detachChild((EditPartHost) old.get(i));
        }
        clearChildViews();
        onReset();
    }

    /**
     * Makes the child parts follow getVisibleChildren: parts of models no longer there go, parts
     * for new models are made, all in the models' order.
     */
    public void refreshChildren() {
        List models = getVisibleChildren();
        List old = new ArrayList(children);
        for (int i = 0; i < old.size(); i++) {
            EditPartHost part = (EditPartHost) old.get(i);
            if (!models.contains(part.getModel())) {
                detachChild(part);
            }
        }
        PaletteContext viewer = getViewer();
        for (int i = 0; i < models.size(); i++) {
            Object childModel = models.get(i);
            EditPartHost part = findChild(childModel);
            if (part == null) {
                if (!(viewer instanceof ViewHolder)) {
                    continue;
                }
                part = ((ViewHolder) viewer).createPart(childModel);
                addChild(part, i);
            } else if (children.indexOf(part) != i) {
                detachChild(part);
                addChild(part, i);
            }
        }
    }

    private EditPartHost findChild(Object childModel) {
        for (int i = 0; i < children.size(); i++) {
            if (((EditPartHost) children.get(i)).getModel() == childModel) {
                return (EditPartHost) children.get(i);
            }
        }
        return null;
    }

    /**
     * @return the model children to show; none by default
     */
    public List getVisibleChildren() {
        return Collections.EMPTY_LIST;
    }

    /**
     * Shows the child's component at the index.
     */
    protected void addChildView(EditPartHost child, int index) {
    }

    protected void removeChildView(EditPartHost child) {
    }

    /**
     * Called when all children have been removed.
     */
    protected void clearChildViews() {
    }

    /**
     * Called at the end of reset.
     */
    protected void onReset() {
    }

    /**
     * @return the policy that answers this part's requests, null for none
     */
    public AbstractEditPolicy getEditPolicy() {
        return null;
    }

    public Command createCommand(Action request) {
        AbstractEditPolicy policy = getEditPolicy();
        return policy != null ? policy.createCommand(request) : null;
    }

    public EditPartHost getTargetPart(Action request) {
        AbstractEditPolicy policy = getEditPolicy();
        return policy != null ? policy.getTargetPart(request) : null;
    }

    public void showTargetFeedback(Action request) {
    }

    public void eraseTargetFeedback(Action request) {
    }

    public void select(Action request) {
        AbstractEditPolicy policy = getEditPolicy();
        if (policy != null) {
            policy.applyRequest(request);
        }
    }

    public void unselect(Action request) {
        AbstractEditPolicy policy = getEditPolicy();
        if (policy != null) {
            policy.onCommandDone(request);
        }
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int value) {
        selected = value;
        for (int i = 0; i < eventAdapters.size(); i++) {
            ((EventAdapter) eventAdapters.get(i)).onFocusChanged(this);
        }
    }

    /**
     * @return true if this part is the viewer's focus part
     */
    public boolean hasFocus() {
        PaletteContext viewer = getViewer();
        return viewer != null && viewer.getEditPartHost() == this;
    }

    public boolean matches(Action request) {
        AbstractEditPolicy policy = getEditPolicy();
        return policy != null && policy.understandsRequest(request);
    }

    public Object getAdapter(Class type) {
        return type.isInstance(this) ? this : null;
    }
}
