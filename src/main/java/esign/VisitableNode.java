package esign;

import java.util.List;

/**
 * A node of the 2D drawing as seen by hit tests: its parent and its children.
 */
public interface VisitableNode {

	/**
	 * @return the node holding this one, or null at the top of the drawing
	 */
	VisitableNode getParent();

	/**
	 * @return the child nodes in drawing order (empty if none)
	 */
	List getChildren();
}
