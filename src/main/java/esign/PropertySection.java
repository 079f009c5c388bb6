package esign;

import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A part of the property panel that edits one property (by its id) of the selected scene nodes.
 * The first selected node is the model the controls show; changes go to every selected node.
 * While attached, the section shows changes of the property made elsewhere.
 */
public abstract class PropertySection {

    private final String id;
    private final LabelFactory componentFactory = new LabelFactory();
    private List nodes = new ArrayList();
    private boolean attached;
    private final PropertyChangeListener nodeListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent event) {
            if (id.equals(event.getPropertyName())) {
                refresh();
            }
        }
    };

    /** The first selected node, null without one. */
    protected TransformNode model;

    /**
     * @param id the id of the property, e.g. "Shape.Location"
     */
    public PropertySection(Object id) {
        this.id = (String) id;
    }

    public final String getId() {
        return id;
    }

    public final LabelFactory getComponentFactory() {
        return componentFactory;
    }

    /**
     * Adds the section's controls at the context's constraints.
     */
    public final void createControls(Container parent, LayoutContext context) {
        addComponents(parent, context);
    }

    /**
     * Adds the controls; the base has none.
     */
    public void addComponents(Container parent, LayoutContext context) {
    }

    /**
     * Listens to the selected nodes.
     */
    public final void attach() {
        if (!attached) {
            attached = true;
            for (Iterator it = nodes.iterator(); it.hasNext();) {
                ((TransformNode) it.next()).addPropertyChangeListener(nodeListener);
            }
        }
    }

    public final void detach() {
        if (attached) {
            attached = false;
            for (Iterator it = nodes.iterator(); it.hasNext();) {
                ((TransformNode) it.next()).removePropertyChangeListener(nodeListener);
            }
        }
    }

    /**
     * Takes the models of the selected parts (parts whose model is no scene node are skipped).
     */
    public final void setInput(EditorPart part, Selection selection) {
        boolean wasAttached = attached;
        detach();
        nodes = new ArrayList();
        for (Iterator it = selection.iterator(); it.hasNext();) {
            Object element = it.next();
            if (element instanceof EditPartHost && ((EditPartHost) element).getModel() instanceof TransformNode) {
                nodes.add(((EditPartHost) element).getModel());
            }
        }
        model = nodes.isEmpty() ? null : (TransformNode) nodes.get(0);
        if (wasAttached) {
            attach();
        }
    }

    /**
     * Shows the model's value in the controls.
     */
    public void refresh() {
    }

    /**
     * @return the values of the property, one per selected node
     */
    public final Object[] getValues(String id) {
        Object[] values = new Object[nodes.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = ((TransformNode) nodes.get(i)).getProperty(id);
        }
        return values;
    }

    /**
     * Sets the property of each selected node to its value.
     *
     * @param refresh true to show the values in the controls afterwards
     */
    public final void setValues(String id, Object[] values, boolean refresh) {
        for (int i = 0; i < values.length && i < nodes.size(); i++) {
            ((TransformNode) nodes.get(i)).setProperty(id, values[i]);
        }
        if (refresh && model != null) {
            refresh();
        }
    }
}
