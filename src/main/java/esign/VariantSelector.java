package esign;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Tool for finding variants that are common to two or more list entries.
 */
public final class VariantSelector {
  private Catalog source;
  /**
   * The intersection is the default.
   */
  private boolean intersect = true;

  public VariantSelector(Catalog source) {
    this.source = source;
  }

  /**
   * Sets whether {@code findCommonVariants} and {@code findCommonVariantHandles} should
   * provide the intersection or the union of all variants.
   */
  public final void setIntersect(boolean intersect) {
    this.intersect = intersect;
  }

  /**
   * Finds all variants that occur for each entry in {@code collection}, or, without duplicates, all variants of any
   * entry in {@code collection}.
   */
  public final List findCommonVariants(Collection collection) {
    // In intersect mode this stays null until an entry with variants is seen.
    ArrayList list = null;
    VariantTable table = this.source.getVariantTable();
    if (intersect) {
      for (Iterator iterator = collection.iterator(); iterator.hasNext(); ) {
        FloorEntry listentry = (FloorEntry) iterator.next();
        int totalcount;
        if ((totalcount = table.getVariantCount(listentry)) > 0) {
          FloorEntry[] variants = table.getVariants(listentry, 0, totalcount - 1);
          if (list == null) {
            list = new ArrayList(totalcount);
            for (int i = 0; i < totalcount; ++i) {
              list.add(variants[i]);
            }
          }
          else {
            // retainAll keeps the order of the first entry's variants.
            list.retainAll(Arrays.asList(variants));
          }
          // An empty intersection cannot grow again, so the loop stops early.
          if (!list.isEmpty()) {
            continue;
          }
        }
        else if (list != null) {
          // an entry without variants empties the intersection
          list.clear();
        }
        break;
      }
    }
    else {
      list = new ArrayList();
      // The set gives a constant-time duplicate check, while the list keeps the order in which
      // variants were first seen.
      HashSet set = new HashSet();
      for (Iterator iterator = collection.iterator(); iterator.hasNext(); ) {
        FloorEntry listentry = (FloorEntry) iterator.next();
        int totalcount;
        if ((totalcount = table.getVariantCount(listentry)) > 0) {
          list.ensureCapacity(list.size() + totalcount);
          FloorEntry[] variants = table.getVariants(listentry, 0, totalcount - 1);
          for (int i = 0; i < totalcount; ++i) {
            FloorEntry variant = variants[i];
            if (!set.contains(variant)) {
              list.add(variant);
              set.add(variant);
            }
          }
        }
      }
    }
    // Still null when the collection is empty or its first entry has no variants. Callers always get
    // a list, never null.
    if (list == null) {
      list = new ArrayList();
    }
    return list;
  }

  /**
   * Finds the variant handles of the variants returned by {@code findCommonVariants} for {@code collection}.
   */
  public final List findCommonVariantHandles(Collection collection) {
    List variants = findCommonVariants(collection);
    FloorListModel floorList = this.source.getFloorListModel();
    // Handles come back in the same order as the variants. Arrays.asList gives a fixed-size list.
    EntryHandle[] handles = new EntryHandle[variants.size()];
    int entryindex = 0;
    for (Iterator iterator = variants.iterator(); iterator.hasNext();) {
      FloorEntry variant = (FloorEntry) iterator.next();
      handles[entryindex] = floorList.getHandle(variant);
      ++entryindex;
    }
    return Arrays.asList(handles);
  }
}
