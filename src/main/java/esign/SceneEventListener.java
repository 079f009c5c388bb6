package esign;

/**
 * Hears of an event before and after it happens.
 */
public interface SceneEventListener {

    void beforeEvent(EventArgs e);

    void afterEvent(EventArgs e);
}
