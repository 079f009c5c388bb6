/*
 * Turns the tree's selected rows into the viewer's selection, using the nodes' user objects as the
 * parts. The viewer's ignore flag, set here around setSelection, makes this listener return at
 * once for any tree change made meanwhile.
 */
package esign;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Makes the parts of the rows selected in the tree the viewer's selection; meanwhile the viewer
 * leaves the tree's selection alone.
 */
final class TreeSelectionForwarder implements TreeSelectionListener {

    private final TreeHolder viewer;
    private final JTree tree;

    TreeSelectionForwarder(TreeHolder viewer, JTree tree) {
        this.viewer = viewer;
        this.tree = tree;
    }

    public final void valueChanged(TreeSelectionEvent e) {
        if (viewer.ignore) {
            return;
        }
        List parts = new ArrayList();
        TreePath[] paths = tree.getSelectionPaths();
        // getSelectionPaths gives null when no row is selected; the check then yields an empty
        // selection.
        for (int i = 0; paths != null && i < paths.length; i++) {
            Object part = ((NamedTreeNode) paths[i].getLastPathComponent()).getUserObject();
            if (part != null) {
                parts.add(part);
            }
        }
        viewer.ignore = true;
        try {
            viewer.setSelection(new Selection(parts));
        } finally {
            viewer.ignore = false;
        }
    }
}
