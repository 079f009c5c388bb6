package esign;

import java.util.Collections;

/**
 * The tool of a palette entry that creates scene nodes: a click puts a new node of the factory
 * with the top left corner of its path at the pointer, into the shape clicked (the scene when
 * that is the ground or nothing), selects it and goes back to the default tool.
 */
public final class CreationView extends View {

    private final ToolFactory factory;

    public CreationView(ToolFactory factory) {
        this.factory = factory;
    }

    @Override
    protected final String getCommandName() {
        return "node creation";
    }

    @Override
    protected final boolean acceptsViewer(PaletteContext context) {
        return context instanceof SceneViewManager;
    }

    @Override
    protected final boolean handleRelease(int button) {
        if (button != 1) {
            return false;
        }
        SceneViewManager viewer = (SceneViewManager) getViewer();
        ControlPoint location = createEditModel();
        EditPartHost target = viewer.findTargetAt(location, Collections.EMPTY_LIST, null);
        while (target != null && (!(target.getModel() instanceof ContainerModel)
                || target.getModel() instanceof DiagramShape && ((DiagramShape) target.getModel()).isGround())) {
            target = target.getParent();
        }
        if (target == null) {
            return false;
        }
        TransformNode node = (TransformNode) factory.createObject();
        if (node instanceof DiagramShape) {
            double zoom = viewer.getZoom();
            ((DiagramShape) node).setProperty(DiagramShape.LOCATION,
                    new ControlPoint((int) Math.round(location.x / zoom), (int) Math.round(location.y / zoom)));
        }
        setCurrentCommand(new AddNodeCommand(node, (ContainerModel) target.getModel()));
        refreshView();
        EditPartHost part = (EditPartHost) viewer.getPartMap().get(node);
        if (part != null) {
            viewer.replaceSelection(part);
        }
        viewer.getEditDomain().loadDefaultTool();
        return true;
    }
}
