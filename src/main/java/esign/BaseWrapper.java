package esign;

/**
 * Base of the wrappers.
 */
public class BaseWrapper {

    public BaseWrapper() {
    }
}
