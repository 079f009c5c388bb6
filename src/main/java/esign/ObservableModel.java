package esign;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * A model object that tells its listeners about property changes.
 */
public class ObservableModel {

    private transient PropertyChangeSupport listeners;

    public final void addPropertyChangeListener(PropertyChangeListener listener) {
        if (listeners == null) {
            listeners = new PropertyChangeSupport(this);
        }
        listeners.addPropertyChangeListener(listener);
    }

    public final void removePropertyChangeListener(PropertyChangeListener listener) {
        if (listeners != null) {
            listeners.removePropertyChangeListener(listener);
        }
    }

    /**
     * Equal non-null old and new values fire nothing; a null on either side always fires.
     */
    protected final void firePropertyChange(String name, Object oldValue, Object newValue) {
        if (listeners != null) {
            listeners.firePropertyChange(name, oldValue, newValue);
        }
    }
}
