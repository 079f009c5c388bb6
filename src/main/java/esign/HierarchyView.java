package esign;

/**
 * A view of hierarchy nodes; its comparator (IdRelationComparator) puts a parent before its
 * child.
 */
public class HierarchyView {
}
