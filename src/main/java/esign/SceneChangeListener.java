/*
 * Keeps this listener registered on every node of a scene tree. attach and detach walk a node and
 * all its ContainerModel descendants recursively. propertyChange grows or shrinks that set as
 * children are added or removed, then marks the panel's document dirty and queues a render.
 */
package esign;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * Follows every node of the photo editor's scene: a change makes the document dirty and renders
 * the floor again. Added nodes are followed too, removed ones no longer.
 */
final class SceneChangeListener implements PropertyChangeListener {

    private final PhotoEditorPanel panel;

    SceneChangeListener(PhotoEditorPanel panel) {
        this.panel = panel;
    }

    final void attach(TransformNode node) {
        // Removing before adding means that attaching an already followed subtree again, as with a
        // re-added child, leaves one registration per node instead of stacking them.
        node.removePropertyChangeListener(this);
        node.addPropertyChangeListener(this);
        if (node instanceof ContainerModel) {
            List children = ((ContainerModel) node).getChildren();
            for (int i = 0; i < children.size(); i++) {
                attach((TransformNode) children.get(i));
            }
        }
    }

    final void detach(TransformNode node) {
        node.removePropertyChangeListener(this);
        if (node instanceof ContainerModel) {
            List children = ((ContainerModel) node).getChildren();
            for (int i = 0; i < children.size(); i++) {
                detach((TransformNode) children.get(i));
            }
        }
    }

    public final void propertyChange(PropertyChangeEvent event) {
        if ("childAdded".equals(event.getPropertyName())) {
            attach((TransformNode) event.getNewValue());
        } else if ("childRemoved".equals(event.getPropertyName())) {
            detach((TransformNode) event.getOldValue());
        }
        // Every event, including the child ones, marks the document dirty and asks for a new
        // render.
        panel.getDocument().setDirty();
        panel.queueRender();
    }
}
