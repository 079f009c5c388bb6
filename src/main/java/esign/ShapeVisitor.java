package esign;

/**
 * A visitor for examining the content of the model.
  */
public interface ShapeVisitor
{

    /**
     * Visit the given model element.
     *
     * @param element the visited element.
     */
    void visit(Figure element);
}
