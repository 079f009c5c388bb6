/*
 * Shows edit parts as a Swing JTree and keeps the tree in step with the viewer. The constructor
 * registers three policies, and createControl builds the tree and wraps it in a scroll pane.
 * hookControl attaches the listener and links the root edit part to the model's root node before
 * the superclass hook runs; unhookControl removes that link after the superclass unhook.
 * findTargetAt maps a point to an edit part through a node's user object and climbs the parents
 * until one fits. refreshSelection copies the viewer's selected parts into the tree's selection
 * paths, and reveal scrolls a part's node into view.
 */
package esign;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.DropMode;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public final class TreeHolder extends ViewHolder
{

    public TreeHolder()
    {
        addPolicy(new TreeItemHolder());
        addPolicy(new TreeViewPolicy(this));
        addPolicy(new TreeDropHandler(this));
    }

    @Override
    public final Component createControl(Container parent)
    {
        NamedTreeNode root = new NamedTreeNode();
        DefaultTreeModel model = new DefaultTreeModel(root);
        JTree tree = new JTree(model);

        // The root node is hidden, so only its children show; drops may land on a node or between
        // nodes, and a selection may span unrelated branches.
        tree.setRootVisible(false);
        tree.setDragEnabled(true);
        tree.setDropMode(DropMode.ON_OR_INSERT);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);

        JScrollPane scroller = new JScrollPane(tree);
        parent.add(scroller);
        // The JTree, not the scroll pane, becomes the control, and every later cast of getControl
        // to JTree depends on this.
        setControl(tree);
        return tree;
    }

    @Override
    public final EditPartHost findTargetAt(ControlPoint p, Collection excluded, FeedbackListener listener)
    {
        if (getControl() == null)
        {
            return null;
        }
        JTree tree = (JTree) getControl();
        EditPartHost target = null;
        TreePath path = tree.getPathForLocation(p.x, p.y);
        if (path != null)
        {
            NamedTreeNode node = (NamedTreeNode) path.getLastPathComponent();
            target = (EditPartHost) node.getUserObject();
        }
        else
        {
            // A point over no row falls back to the hidden root's edit part, so a drop below the
            // last row targets the root.
            NamedTreeNode root = (NamedTreeNode) tree.getModel().getRoot();
            target = (EditPartHost) root.getUserObject();
        }

        // walk up the parents until one is accepted and not excluded
        while (target != null)
        {
            // A null listener accepts every part, and excluded must not be null because contains
            // is called on it. For example, if the part under the point is excluded, its parent is
            // tried next, and null is returned once the chain runs out.
            if (listener == null || listener.accept(target))
            {
                if (!excluded.contains(target))
                {
                    return target;
                }
            }

            target = target.getParent();
        }

        return null;
    }

    @Override
    protected final void refreshSelection()
    {
        super.refreshSelection();
        // The super call always runs, but the tree selection is left alone while ignore is set or
        // before a control exists.
        if (this.ignore || getControl() == null)
        {
            return;
        }

        List selected = getSelectedEditParts();
        JTree tree = (JTree) getControl();
        List nodes = new ArrayList();

        for (int i = 0; i < selected.size(); ++i)
        {
            // Each selected edit part must implement TreeNodeReceiver, or this cast fails.
            nodes.add((TreeNodeReceiver) selected.get(i));
        }

        TreePath[] selectedPaths = new TreePath[nodes.size()];

        for (int i = 0; i < nodes.size(); ++i)
        {
            TreeNodeReceiver p = (TreeNodeReceiver) nodes.get(i);
            // Each path runs from the model root to the part's node; an empty selection gives an
            // empty array, and setSelectionPaths then clears the tree selection.
            selectedPaths[i] = new TreePath(p.getTreeNode().getPath());
        }

        tree.setSelectionPaths(selectedPaths);
    }

    @Override
    protected final void hookControl()
    {
        if (getControl() == null)
        {
            return;
        }
        JTree tree = (JTree) getControl();
        tree.addFocusListener(listener);
        tree.addMouseListener(listener);
        tree.addMouseMotionListener(listener);
        tree.addKeyListener(listener);
        tree.addTreeSelectionListener(new TreeSelectionForwarder(this, tree));
        // The root part is linked to the model's root node before super.hookControl runs.
        TreeNodeReceiver part = (TreeNodeReceiver) getRootPart();
        NamedTreeNode node = (NamedTreeNode) tree.getModel().getRoot();
        part.setTreeNode(node);
        super.hookControl();
    }

    @Override
    public final void reveal(EditPartHost part)
    {
        // Parts without a tree node are ignored, and nothing is scrolled.
        if (!(part instanceof TreeNodeReceiver))
        {
            return;
        }
        TreeNodeReceiver tn = (TreeNodeReceiver) part;
        JTree tree = (JTree) getControl();
        tree.scrollPathToVisible(new TreePath(tn.getTreeNode().getPath()));
    }

    @Override
    protected final void unhookControl()
    {
        if (getControl() == null)
        {
            return;
        }
        // The superclass unhook runs before the root part's node link is removed, the reverse of
        // the order in hookControl.
        super.unhookControl();
        TreeNodeReceiver part = (TreeNodeReceiver) getRootPart();
        part.setTreeNode(null);
    }

    /**
     * When true, refreshSelection leaves the JTree selection unchanged.
     */
    boolean ignore = false;

    /**
     * One listener instance handles focus, mouse, motion and key events, and hookControl attaches
     * it.
     */
    private JTreeListener listener = new JTreeListener(this);
}
