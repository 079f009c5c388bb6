package esign;

import java.util.Collections;
import java.util.List;

/**
 * Base of the parts that show scene nodes in the editor's canvas viewer: the part's drawn state
 * (its figure), activation, and the children following the model's children. A part answers
 * requests with the NodeEditPolicy; the part of a polygon also with its CornerEditPolicy.
 */
public abstract class ModelView extends PaletteBase implements BendableModel {

    private boolean active;
    private ViewState state;
    private final NodeEditPolicy policy = new NodeEditPolicy(this);
    private CornerEditPolicy cornerPolicy;

    /**
     * Activates the part and its children and brings its state up to date.
     */
    public void activate() {
        active = true;
        if (getModel() instanceof DiamondShape && !((DiamondShape) getModel()).isGround()) {
            cornerPolicy = new CornerEditPolicy(this);
            cornerPolicy.activate();
        }
        List children = getChildren();
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) instanceof ModelView) {
                ((ModelView) children.get(i)).activate();
            }
        }
        refreshLayout();
        updateShape();
        refreshState();
    }

    public void deactivate() {
        if (cornerPolicy != null) {
            cornerPolicy.deactivate();
            cornerPolicy = null;
        }
        List children = getChildren();
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) instanceof ModelView) {
                ((ModelView) children.get(i)).deactivate();
            }
        }
        active = false;
    }

    public final boolean isActive() {
        return active;
    }

    /**
     * A child added to an active part is activated.
     */
    @Override
    protected void addChildView(EditPartHost child, int index) {
        if (active && child instanceof ModelView) {
            ((ModelView) child).activate();
        }
    }

    @Override
    protected void removeChildView(EditPartHost child) {
        if (child instanceof ModelView && ((ModelView) child).isActive()) {
            ((ModelView) child).deactivate();
        }
    }

    @Override
    public final List getVisibleChildren() {
        return getModelChildren();
    }

    /**
     * @return the model's children; none by default
     */
    protected List getModelChildren() {
        return Collections.EMPTY_LIST;
    }

    /**
     * Lays out the part's state; nothing by default.
     */
    protected void refreshLayout() {
    }

    protected ViewState createState() {
        return new ViewState();
    }

    public final ViewState getState() {
        if (state == null) {
            state = createState();
        }
        return state;
    }

    /**
     * @return the figure of the part, its state: the outline the canvas shows
     */
    public final Figure getSource() {
        return getState();
    }

    /**
     * Scene nodes have no links.
     */
    public final List getSegments() {
        return Collections.EMPTY_LIST;
    }

    public final List getSourceSegments() {
        return Collections.EMPTY_LIST;
    }

    public final Figure getDefaultPoint() {
        return null;
    }

    public final void setProperty(Figure element, Object value) {
    }

    /**
     * Brings the shape of the model up to date; nothing by default.
     */
    protected void updateShape() {
    }

    /**
     * Brings the drawn state up to date; nothing by default.
     */
    protected void refreshState() {
    }

    /**
     * @return the viewer of the part
     */
    public final PaletteContext getManager() {
        return getViewer();
    }

    public final int getChildCount() {
        return getChildren().size();
    }

    @Override
    public final AbstractEditPolicy getEditPolicy() {
        return policy;
    }

    /**
     * The corner policy's command for its requests, else the node policy's.
     */
    @Override
    public final Command createCommand(Action request) {
        Command command = cornerPolicy != null ? cornerPolicy.createCommand(request) : null;
        return command != null ? command : super.createCommand(request);
    }

    @Override
    public final void select(Action request) {
        super.select(request);
        if (cornerPolicy != null) {
            cornerPolicy.applyRequest(request);
        }
    }

    @Override
    public final void unselect(Action request) {
        super.unselect(request);
        if (cornerPolicy != null) {
            cornerPolicy.onCommandDone(request);
        }
    }

    /**
     * The selection shows in the viewer's control.
     */
    @Override
    public void setSelected(int value) {
        super.setSelected(value);
        if (getViewer() != null && getViewer().getControl() != null) {
            getViewer().getControl().repaint();
        }
    }
}
