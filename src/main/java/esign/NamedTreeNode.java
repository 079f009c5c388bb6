package esign;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * NamedTreeNode : Helfer Klasse für Baum Knoten
 */
public final class NamedTreeNode extends DefaultMutableTreeNode
{
    /**
     * Private data members (properties)  *
     */
    private String name;

    /**
     * set name for node
     */
    public final void setName(final String name)
    {
        this.name = name;
    }

    /**
     * @return node's name
     */
    @Override
    public final String toString()
    {
        // JTree shows this text as the node's label. It is null until setName has been called.
        return name;
    }

}
