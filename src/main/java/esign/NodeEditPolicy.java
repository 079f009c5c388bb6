package esign;

import java.util.List;

/**
 * The requests on the parts of scene nodes, in the canvas and in the tree: "move" by a distance
 * (image pixels, given as the move delta of the canvas), "delete", "orphan" (the part leaves its
 * parent, which gives it up by "orphan children") and "add children" (parts dropped on a group).
 * The distance in the canvas is divided by the viewer's zoom.
 */
public final class NodeEditPolicy extends AbstractEditPolicy {

    private final OrphanCommandFactory orphans = new OrphanCommandFactory();

    public NodeEditPolicy(EditPartHost host) {
        setHost(host);
        orphans.setHost(host);
    }

    @Override
    public final boolean understandsRequest(Action request) {
        Object type = request.getType();
        return "move".equals(type) || "delete".equals(type) || "orphan".equals(type)
                || ("add children".equals(type) && getHost().getModel() instanceof ContainerModel);
    }

    /**
     * A group takes the parts added or moved into it.
     */
    @Override
    public final EditPartHost getTargetPart(Action request) {
        Object type = request.getType();
        if ("selection".equals(type) && getHost().getModel() instanceof DiagramShape) {
            return getHost();
        }
        if (("add children".equals(type) || "move".equals(type)) && getHost().getModel() instanceof ContainerModel) {
            return getHost();
        }
        return null;
    }

    @Override
    public final Command createCommand(Action request) {
        Object type = request.getType();
        Object model = getHost().getModel();
        EditPartHost parent = getHost().getParent();
        if ("move".equals(type)) {
            ControlPoint delta = request instanceof EditCommand ? ((EditCommand) request).getMoveDelta() : null;
            if (delta == null || !(model instanceof DiagramShape)) {
                return null;
            }
            double zoom = getZoom();
            return new ShapeMoveCommand((DiagramShape) model, (int) Math.round(delta.x / zoom), (int) Math.round(delta.y / zoom));
        }
        if ("delete".equals(type)) {
            if (parent == null || !(parent.getModel() instanceof ContainerModel) || model instanceof ProcessContext) {
                return null;
            }
            return new NodeDeleteCommand((ContainerModel) parent.getModel(), (TransformNode) model);
        }
        if ("orphan".equals(type)) {
            if (parent == null) {
                return null;
            }
            CommandRequest orphan = new CommandRequest("orphan children");
            orphan.setSource(getHost());
            return parent.createCommand(orphan);
        }
        if ("orphan children".equals(type)) {
            return orphans.createCommand(request);
        }
        if ("add children".equals(type) && model instanceof ContainerModel) {
            List parts = ((CommandRequest) request).getEditParts();
            CommandGroup group = new CommandGroup("add children");
            for (int i = 0; i < parts.size(); i++) {
                group.add(new AddNodeCommand((TransformNode) ((EditPartHost) parts.get(i)).getModel(), (ContainerModel) model));
            }
            return group.build();
        }
        return null;
    }

    private double getZoom() {
        PaletteContext viewer = getHost() instanceof PaletteBase ? ((PaletteBase) getHost()).getViewer() : null;
        return viewer instanceof SceneViewManager ? ((SceneViewManager) viewer).getZoom() : 1.0;
    }
}
