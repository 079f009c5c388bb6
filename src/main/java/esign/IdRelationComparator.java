/*
 * Orders hierarchy nodes so that a parent sorts before its direct child; any other pair compares
 * equal. The view argument is not kept.
 */
package esign;

import java.util.Comparator;

final class IdRelationComparator implements Comparator {
  IdRelationComparator( HierarchyView view) {
  }

  @Override
  public final int compare( Object o, Object other) {
    HierarchyNode node = ( HierarchyNode) o;
    HierarchyNode otherNode = ( HierarchyNode) other;

    if( otherNode.getParentId().equals( node.getId())) {
      return -1;
    } else if( node.getParentId().equals( otherNode.getId())) {
      return 1;
    } else {
      return 0;
    }
  }
}
