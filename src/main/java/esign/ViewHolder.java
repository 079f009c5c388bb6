package esign;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Base of the viewers: a Swing control showing the parts of a model under a root part, the
 * selection of parts, the registry of parts by model and the edit domain. The parts are made by
 * the PartFactory. Listeners hear of every change of the selection.
 */
public abstract class ViewHolder implements PaletteContext {

    private Component control;
    private PaletteItem rootPart;
    private TreeViewPolicy dragSource;
    private DropHandlerBase dropHandler;
    private EditDomain editDomain;
    private PartFactory partFactory = new PartFactory();
    private final List selection = new ArrayList();
    private final Map partMap = new HashMap();
    private final Map attributes = new HashMap();
    private final List selectionListeners = new ArrayList();
    private ViewProperties view;

    /**
     * Sets the root part.
     */
    public final void addPolicy(PaletteItem root) {
        rootPart = root;
        root.setContext(this);
    }

    /**
     * Sets the drag source, the transfer handler of the control.
     */
    public final void addPolicy(TreeViewPolicy source) {
        dragSource = source;
    }

    /**
     * Sets the handler of drops on the control.
     */
    public final void addPolicy(DropHandlerBase handler) {
        dropHandler = handler;
    }

    final DropHandlerBase getDropHandler() {
        return dropHandler;
    }

    /**
     * Makes the control of the viewer in the parent.
     */
    public abstract Component createControl(Container parent);

    public final void setControl(Component control) {
        if (this.control != null) {
            unhookControl();
        }
        this.control = control;
        if (control != null) {
            hookControl();
        }
    }

    public final Component getControl() {
        return control;
    }

    /**
     * Connects the control: the drag source becomes its transfer handler.
     */
    protected void hookControl() {
        if (dragSource != null && control instanceof JComponent) {
            ((JComponent) control).setTransferHandler(dragSource);
        }
    }

    protected void unhookControl() {
        if (dragSource != null && control instanceof JComponent) {
            ((JComponent) control).setTransferHandler(null);
        }
    }

    public final void setPartFactory(PartFactory factory) {
        partFactory = factory;
    }

    /**
     * @return a new part for the model, made by the part factory
     */
    final EditPartHost createPart(Object model) {
        return partFactory.createPart(this, model);
    }

    /**
     * Shows the model: its part becomes the contents of the root part.
     */
    public void setContents(Object model) {
        setSelection(Selection.EMPTY);
        rootPart.setNodeModel(model != null ? createPart(model) : null);
    }

    public final EditPartHost getRootPart() {
        return (EditPartHost) rootPart;
    }

    /**
     * @return model to part, of the parts shown
     */
    public final Map getPartMap() {
        return partMap;
    }

    final void register(EditPartHost part) {
        partMap.put(part.getModel(), part);
    }

    final void unregister(EditPartHost part) {
        if (partMap.get(part.getModel()) == part) {
            partMap.remove(part.getModel());
        }
        if (selection.remove(part)) {
            selectionChanged();
        }
    }

    public abstract EditPartHost findTargetAt(ControlPoint location, Collection excluded, FeedbackListener condition);

    public final List getSelectedEditParts() {
        return new ArrayList(selection);
    }

    public final void setSelection(Selection newSelection) {
        List parts = newSelection.asList();
        if (parts.equals(selection)) {
            return;
        }
        selection.clear();
        selection.addAll(parts);
        selectionChanged();
    }

    public final void addSelection(EditPartHost part) {
        selection.remove(part);
        selection.add(part);
        selectionChanged();
    }

    public final void removeSelection(EditPartHost part) {
        if (selection.remove(part)) {
            selectionChanged();
        }
    }

    public final void replaceSelection(EditPartHost part) {
        setSelection(new Selection(part));
    }

    /**
     * Gives the parts their selection state (the last one is primary) and tells the listeners.
     */
    private void selectionChanged() {
        for (Iterator it = partMap.values().iterator(); it.hasNext();) {
            EditPartHost part = (EditPartHost) it.next();
            if (!selection.contains(part)) {
                part.setSelected(EditPartHost.SELECTED_NONE);
            }
        }
        for (int i = 0; i < selection.size(); i++) {
            ((EditPartHost) selection.get(i)).setSelected(i == selection.size() - 1
                    ? EditPartHost.SELECTED_PRIMARY : EditPartHost.SELECTED);
        }
        refreshSelection();
        ChangeEvent event = new ChangeEvent(this);
        for (int i = 0; i < selectionListeners.size(); i++) {
            ((ChangeListener) selectionListeners.get(i)).stateChanged(event);
        }
    }

    /**
     * Shows the selection in the control.
     */
    protected void refreshSelection() {
        if (control != null) {
            control.repaint();
        }
    }

    public final void addSelectionListener(ChangeListener listener) {
        selectionListeners.add(listener);
    }

    /**
     * Scrolls the part into view; a viewer that cannot scroll ignores it.
     */
    public void reveal(EditPartHost part) {
    }

    /**
     * @return the primary selected part, else the contents' part
     */
    public final EditPartHost getEditPartHost() {
        if (!selection.isEmpty()) {
            return (EditPartHost) selection.get(selection.size() - 1);
        }
        return rootPart != null ? rootPart.getNodeModel() : null;
    }

    /**
     * The viewers leave the keys to the tools.
     */
    public final KeyHandler getKeyHandler() {
        return null;
    }

    public final Map getAttributes() {
        return attributes;
    }

    public final EditDomain getEditDomain() {
        return editDomain;
    }

    public final void setEditDomain(EditDomain domain) {
        editDomain = domain;
    }

    /**
     * @return the viewer's layers (ViewProperties)
     */
    public final Object getView() {
        if (view == null) {
            view = new ViewProperties(new ViewLayer(control));
        }
        return view;
    }
}
