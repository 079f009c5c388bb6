package esign;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * What an editor works on: the active item is the model of the first selected part, null when
 * nothing is selected. Its changes are told as "activeItem".
 */
public final class RootModel {

    private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);
    private Object activeItem;

    public final Object getActiveItem() {
        return activeItem;
    }

    public final void setActiveItem(Object item) {
        Object old = activeItem;
        activeItem = item;
        listeners.firePropertyChange("activeItem", old, item);
    }

    public final void addPropertyChangeListener(PropertyChangeListener listener) {
        listeners.addPropertyChangeListener(listener);
    }
}
