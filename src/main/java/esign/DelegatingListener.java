/*
 * Forwards each before and after scene event to the listener in delegate, which must be set before
 * the first event arrives.
 */
package esign;

import java.util.ArrayList;
import java.util.List;

/**
 * A SceneEventListener that delegates events to another given listener
 * 
 */
final class DelegatingListener implements SceneEventListener {
    @Override
    public final void beforeEvent(EventArgs e) {
    	for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i);
		}
    	delegate.beforeEvent(e);
    }
    @Override
    public final void afterEvent(EventArgs e) {
    	for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i);
		}
    	delegate.afterEvent(e);
    }
    
	private List listeners = new ArrayList();
    /**
     * Package-visible so the owner can assign it after construction.
     */
    SceneEventListener delegate;
}
