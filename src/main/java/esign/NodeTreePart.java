package esign;

import com.belretra.util.ApplicationConfig;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The part of a scene node in the tree: a tree node named after the node, with a tree node for each
 * child.
 */
final class NodeTreePart extends PaletteBase implements TreeNodeReceiver, PropertyChangeListener {

    /** the labels of the palette's tools by the class of the shapes they make */
    private static Map toolLabels;

    private NamedTreeNode treeNode;

    NodeTreePart(Object model) {
        setNodeModel(model);
    }

    public final NamedTreeNode getTreeNode() {
        return treeNode;
    }

    /**
     * Shows the part and its children in the node; null stops showing them.
     */
    public final void setTreeNode(NamedTreeNode node) {
        if (node == treeNode) {
            return;
        }
        TransformNode model = (TransformNode) getModel();
        if (treeNode != null) {
            model.removePropertyChangeListener(this);
            List children = getChildren();
            for (int i = 0; i < children.size(); i++) {
                ((TreeNodeReceiver) children.get(i)).setTreeNode(null);
            }
        }
        treeNode = node;
        if (treeNode != null) {
            treeNode.setUserObject(this);
            treeNode.setName(getName(model));
            model.addPropertyChangeListener(this);
            List children = getChildren();
            for (int i = 0; i < children.size(); i++) {
                addChildView((EditPartHost) children.get(i), i);
            }
        }
    }

    /**
     * The ground is the floor, the root the scene; any other shape is named by its id, else by the
     * label of the palette tool that makes its kind.
     */
    private static String getName(TransformNode model) {
        if (model instanceof DiagramShape && ((DiagramShape) model).isGround()) {
            return ApplicationConfig.getLocalizedString("PhotoEditor.ground");
        }
        if (model instanceof DiagramShape && ((DiagramShape) model).getId() != null) {
            return ((DiagramShape) model).getId();
        }
        if (model instanceof ProcessContext) {
            return ApplicationConfig.getLocalizedString("PhotoEditor.scene");
        }
        if (toolLabels == null) {
            toolLabels = new HashMap();
            List groups = ToolPaletteFactory.buildToolTree().getChildren();
            for (int i = 0; i < groups.size(); i++) {
                List entries = ((PaletteGroup) groups.get(i)).getChildren();
                for (int j = 0; j < entries.size(); j++) {
                    if (entries.get(j) instanceof ToolAction) {
                        toolLabels.put(((ToolAction) entries.get(j)).getToolClass(), ((ToolAction) entries.get(j)).getLabel());
                    }
                }
            }
        }
        String label = (String) toolLabels.get(model.getClass());
        return label != null ? label : model.getClass().getSimpleName();
    }

    @Override
    public final List getVisibleChildren() {
        Object model = getModel();
        return model instanceof ContainerModel ? ((ContainerModel) model).getChildren() : Collections.EMPTY_LIST;
    }

    /**
     * The child gets a new tree node at the index below this part's node.
     */
    @Override
    protected final void addChildView(EditPartHost child, int index) {
        if (treeNode == null) {
            return;
        }
        NamedTreeNode childNode = new NamedTreeNode();
        treeNode.insert(childNode, Math.min(index, treeNode.getChildCount()));
        ((TreeNodeReceiver) child).setTreeNode(childNode);
        DefaultTreeModel treeModel = getTreeModel();
        if (treeModel != null) {
            treeModel.nodesWereInserted(treeNode, new int[] { treeNode.getIndex(childNode) });
            ((JTree) getViewer().getControl()).expandPath(new TreePath(treeNode.getPath()));
        }
    }

    @Override
    protected final void removeChildView(EditPartHost child) {
        NamedTreeNode childNode = ((TreeNodeReceiver) child).getTreeNode();
        ((TreeNodeReceiver) child).setTreeNode(null);
        if (childNode != null && childNode.getParent() == treeNode) {
            int index = treeNode.getIndex(childNode);
            treeNode.remove(childNode);
            DefaultTreeModel treeModel = getTreeModel();
            if (treeModel != null) {
                treeModel.nodesWereRemoved(treeNode, new int[] { index }, new Object[] { childNode });
            }
        }
    }

    private DefaultTreeModel getTreeModel() {
        PaletteContext viewer = getViewer();
        return viewer != null && viewer.getControl() instanceof JTree ? (DefaultTreeModel) ((JTree) viewer.getControl()).getModel() : null;
    }

    @Override
    public final AbstractEditPolicy getEditPolicy() {
        return new NodeEditPolicy(this);
    }

    /**
     * Children added or removed change the child nodes; any other change may rename the node.
     */
    public final void propertyChange(PropertyChangeEvent event) {
        String name = event.getPropertyName();
        if ("childAdded".equals(name) || "childRemoved".equals(name)) {
            refreshChildren();
        } else if (treeNode != null) {
            treeNode.setName(getName((TransformNode) getModel()));
            DefaultTreeModel treeModel = getTreeModel();
            if (treeModel != null) {
                treeModel.nodeChanged(treeNode);
            }
        }
    }
}
