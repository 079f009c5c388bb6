package esign;

/**
 * A part shown in a tree: its tree node is given to it by its parent.
 */
public interface TreeNodeReceiver extends EditPartHost {

    NamedTreeNode getTreeNode();

    /**
     * @param node the node this part shows in (its parent made it), null when it no longer shows
     */
    void setTreeNode(NamedTreeNode node);
}
