package esign;

/**
 * Factory for creating new model elements.
 */
public interface ShapeFactory
{
    /**
     * This is a unique marker object. As a plain Object it is equal only to itself.
     */
    static final Object NO_KEY = new Object();

    /**
     * Create a new shape element.
     *
     * @param keyCode the code used to select the class of elements to create.
     */
    Figure createShape(Object keyCode);

}
