package esign;

/**
 * This holder is always its own palette root. It hands its tree node to its children, which must
 * be TreeNodeReceivers.
 */
public final class TreeItemHolder extends PaletteBase implements PaletteItem, TreeNodeReceiver
{

    /**
     * Private data members (properties)  *
     */
    private PaletteContext context;
    private TreeNodeReceiver receiver;
    private NamedTreeNode treeNode;


    /**
     * passes the tree node to the child
     */
    @Override
    protected final void addChildView(EditPartHost child, int index)
    {
        ((TreeNodeReceiver) child).setTreeNode(treeNode);
    }

    /**
     * not used
     */
    @Override
    protected final void clearChildViews()
    {
        /* left empty */
    }

    /**
     * returns a command that cannot be executed
     */
    @Override
    public final Command createCommand(Action request)
    {
        // Every request yields a command that cannot be executed.
        return NonExecutableEdit.INSTANCE;
    }

    /**
     * getModel : gets model of this Node
     * @return the Model
     */
    @Override
    public final EditPartHost getNodeModel()
    {
        return receiver;
    }

    /**
     * getEditPolicy :
     */
    @Override
    public final AbstractEditPolicy getEditPolicy()
    {
        return null;
    }

    /**
     * getRootItem : gets the root item of the palette
     * @return the palette's root item
     */
    @Override
    public final PaletteItem getRootItem()
    {
        return this;
    }

    /**
     * getContext : gets the Palette Context
     */
    @Override
    public final PaletteContext getContext()
    {
        return context;
    }

    /**
     * getTreeNode : Tree Node.
     * @return the Tree Node
     */
    @Override
    public final NamedTreeNode getTreeNode()
    {
        return treeNode;
    }

    @Override
    protected final void onReset()
    {
        /* left empty */ }

    /**
     * removes the tree node from the child
     */
    @Override
    protected final void removeChildView(EditPartHost child)
    {
        ((TreeNodeReceiver) child).setTreeNode(null);
    }

    /**
     * setNodeModel : Model dieses Nodes setzen
     */
    @Override
    public final void setNodeModel(EditPartHost pModel)
    {
        // Before replacing the receiver, all children are removed from the shared tree node and
        // the old receiver is detached.
        if (receiver != null)
        {
            if (treeNode != null)
                treeNode.removeAllChildren();
            detachChild(receiver);
        }
        // The model must be a TreeNodeReceiver, and null is allowed.
        receiver = (TreeNodeReceiver) pModel;
        if (receiver != null)
            addChild(receiver, -1);
    }

    /**
     * setContext : sets palette context at runtime
     * @param pContext  : the palette context
     */
    @Override
    public final void setContext(PaletteContext pContext)
    {
        context = pContext;
    }

    /**
     * setTreeNode : sets tree node at runtime
     */
    @Override
    public final void setTreeNode(NamedTreeNode pNode)
    {
        // The new node is passed on to the current receiver, if there is one.
        treeNode = pNode;
        if (receiver != null)
        {
            receiver.setTreeNode(pNode);
        }
    }


}
