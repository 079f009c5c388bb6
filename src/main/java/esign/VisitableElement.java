package esign;

/**
 * A node of the 2D drawing that draws itself and its children when visited.
 */
public interface VisitableElement {

	/**
	 * Draws this element, then its children, into the context.
	 *
	 * @param fast true while the view is being adjusted: draw without antialiasing
	 */
	void accept(TraversalContext context, boolean fast);
}
