package esign;

/**
 * A node of a hierarchy, linked to its parent by id.
 */
public interface HierarchyNode {

    Object getId();

    /**
     * @return the parent's id; never null
     */
    Object getParentId();
}
