package esign;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

public final class ToolbarButtonNode extends PaletteBase implements PaletteItem, ActionListener
{

    private EditPartHost host;
    private PaletteContext context;
    private JComponent component;


    /**
     * setNodeModel runs before this.component is assigned.
     */
    public ToolbarButtonNode(PaletteComponent pPaletteComponent,
                                            JComponent component)
    {
        setNodeModel(pPaletteComponent);
        this.component = component;
    }

    /**
     * gets the model of this Node
     *
     * @return the Model
     */
    @Override
    public final EditPartHost getNodeModel()
    {
        return host;
    }

    /**
     * setNodeModel : Model dieses Nodes setzen
     */
    @Override
    public final void setNodeModel(EditPartHost pModel)
    {
        // Any previous model is detached before the new one is attached, and passing null only
        // detaches. The model must be a ToolbarButtonNode, because its component is replaced with
        // the context's component.
        if (this.host != null) detachChild(host);
        this.host = pModel;
        if (this.host != null)
        {
            ((ToolbarButtonNode) host).component = (JComponent) getContext().getControl();
            addChild(host, -1);
        }
    }

    /**
     * setContext : sets palette context at runtime
     *
     * @param context  : the palette context
     */
    @Override
    public final void setContext(PaletteContext context)
    {
        this.context = context;
    }

    /**
     * getContext : gets the Palette Context
     *
     * @return the Palette Context
     */
    @Override
    public final PaletteContext getContext()
    {
        // Without a context of its own, the node uses the context of the palette root; a node
        // under no root has none.
        if (context != null || getParent() == null) return context;
        return getRootItem().getContext();
    }

    /**
     * getRootItem : gets the root itm of the palette as object
     *
     * @return the palette's root item
     */
    @Override
    public final PaletteItem getRootItem()
    {
        if (getParent() == null) return this;
        return super.getRootItem();
    }

    /**
     * Gewünschtes Element suchen
     */
    private JComponent getComponent()
    {
        // The context's component takes precedence over the one given to the constructor.
        if (context!= null) return (JComponent)context.getControl();
        return component;
    }

    /**
     * Was fuer ein Button geht mich eigentlich nichts an - zumindest ist disser hier von ABstractButton abgeleitet.
     * Deshalb funkioniert das auch.
     */
    public final void setButtonSelected(boolean selected)
    {
        // Only AbstractButton components can show selection, and other components ignore the call.
        if (component instanceof AbstractButton)
            ((AbstractButton) component).setSelected(selected);
    }

    /**
     * @param child the Child Model
     * @param index Child Index
     */
    @Override
    protected final void addChildView(EditPartHost child, int index)
    {

        // The child must be a ToolbarButtonNode. It becomes the button's listener, so a click
        // reaches the child's actionPerformed.
        ToolbarButtonNode childNode = (ToolbarButtonNode)child;
        JComponent button = childNode.getComponent();
        if (button instanceof AbstractButton)
        {
            ((AbstractButton) button).addActionListener(childNode);
            {
                // The icon takes priority, and the label is shown only when there is no icon path.
                // The button is made non-focusable so that clicking it does not take keyboard
                // focus.
                AbstractItem model = (AbstractItem)childNode.getModel();

                // If we have an icon path add it, otherwise add and text
                if (model.getIconPath() != null)
                {
                    ((AbstractButton) button).setIcon(new ImageIcon(model.getIconPath()));
                }
                else
                {
                    ((AbstractButton) button).setText(model.getLabel());
                }

                // IF there is a description, update the tooltip for the widget.
                if (model.getDescription() != null)
                {
                    ((AbstractButton) button).setToolTipText(model.getDescription());
                }

                // Do not let the control hold focus
                ((AbstractButton) button).setFocusable(false);
            }
        }

        // Components that are not buttons are still inserted at the given index. Without a
        // container component, nothing is added.
        if (component != null)
            component.add(button, index);
    }

    /**
     * clearChildViews
     */
    @Override
    protected final void clearChildViews()
    {
        //not used
    }

    /**
     * removeChildView : removes the view of a child
     *
     * @param child the Child Model
     */
    @Override
    protected final void removeChildView(EditPartHost child)
    {
        // Removing the listener that addChildView attached stops a removed child from receiving
        // clicks.
        ToolbarButtonNode childNode = (ToolbarButtonNode)child;
        JComponent button = childNode.getComponent();
        if (button instanceof AbstractButton)
        {
            ((AbstractButton) button).removeActionListener(childNode);
        }

        if (component != null)
            component.remove(button);
    }

    /**
     * @return null
     */
    @Override
    public final AbstractEditPolicy getEditPolicy()
    {
        return null;
    }

    @Override
    public final List getVisibleChildren()
    {
        if (getModel() instanceof PaletteGroup)
        {
            // The children are copied so that pruning never alters the group's own list.
            List theChildren = new ArrayList(((PaletteGroup) getModel()).getChildren());
            PaletteComponent previousElement = null;
            // drop hidden children as well as leading, doubled and trailing separators
            for (Iterator iter = theChildren.iterator(); iter.hasNext();)
            {
                PaletteComponent element = (PaletteComponent) iter.next();

                // Hidden children are dropped. A separator is dropped when no visible element
                // precedes it or when another separator precedes it. For example, [sep, A, sep,
                // sep, B, sep] becomes [A, sep, B] once the trailing separator below is removed.
                if(!element.isVisible()) iter.remove();
                else if(element instanceof SeparatorNode
                        && (previousElement == null || previousElement instanceof SeparatorNode))
                {
                    iter.remove();
                }
                else previousElement = element;
            }

            if(previousElement instanceof SeparatorNode)
                theChildren.remove(previousElement);

            return theChildren;
        }

        // Models that are not groups have no visible children, and the returned list is immutable.
        return Collections.EMPTY_LIST;
    }

    /**
     * actionPerformed : Listener f. Action Events
     *
     * @param evt : the passed action event
     */
    @Override
    public final void actionPerformed(ActionEvent evt)
    {

        // The context must be a ToolController and the model must be an AbstractItem, otherwise a
        // ClassCastException occurs.
        ToolController currentDocumentContext = (ToolController)getContext();

        currentDocumentContext.activateItem((AbstractItem)getModel());
    }

}
