package esign;

import java.util.EventObject;

/**
 * An event passed to a SceneEventListener before and after it happens.
 */
public class EventArgs extends EventObject {

    public EventArgs(Object source) {
        super(source);
    }
}
