package esign;

/**
 * Something a button runs.
 */
public interface ActionTarget {

    void performAction();
}
