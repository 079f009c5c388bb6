package esign;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Tool for finding glyphs that are common to two or more list entries.
 */
public final class GlyphSelector {
  private FontProgram source;
  /**
   * The intersection is the default.
   */
  private boolean intersect = true;

  public GlyphSelector(FontProgram source) {
    this.source = source;
  }

  /**
   * Sets whether {@code findCommonGlyphs} and {@code findCommonGlyphHandles} should
   * provide the intersection or the union of all glyphs.
   */
  public final void setIntersect(boolean intersect) {
    this.intersect = intersect;
  }

  /**
   * Finds all glyphs that occur for each entry in {@code collection}, or, without duplicates, all glyphs of any
   * entry in {@code collection}.
   */
  public final List findCommonGlyphs(Collection collection) {
    // In intersect mode this stays null until an entry with glyphs is seen.
    ArrayList list = null;
    GlyphSubstitutionTable table = this.source.getSubstitutionTable();
    if (intersect) {
      for (Iterator iterator = collection.iterator(); iterator.hasNext(); ) {
        FloorEntry listentry = (FloorEntry) iterator.next();
        int totalcount;
        if ((totalcount = table.getGlyphCount(listentry)) > 0) {
          FloorEntry[] glyphentries = table.getGlyphs(listentry, 0, totalcount - 1);
          if (list == null) {
            list = new ArrayList(totalcount);
            for (int i = 0; i < totalcount; ++i) {
              list.add(glyphentries[i]);
            }
          }
          else {
            // retainAll keeps the order of the first entry's glyphs.
            list.retainAll(Arrays.asList(glyphentries));
          }
          // An empty intersection cannot grow again, so the loop stops early.
          if (!list.isEmpty()) {
            continue;
          }
        }
        else if (list != null) {
          // an entry without glyphs empties the intersection
          list.clear();
        }
        break;
      }
    }
    else {
      list = new ArrayList();
      // The set gives a constant-time duplicate check, while the list keeps the order in which
      // glyphs were first seen.
      HashSet set = new HashSet();
      for (Iterator iterator = collection.iterator(); iterator.hasNext(); ) {
        FloorEntry listentry = (FloorEntry) iterator.next();
        int totalcount;
        if ((totalcount = table.getGlyphCount(listentry)) > 0) {
          list.ensureCapacity(list.size() + totalcount);
          FloorEntry[] glyphentries = table.getGlyphs(listentry, 0, totalcount - 1);
          for (int i = 0; i < totalcount; ++i) {
            FloorEntry glyphentry = glyphentries[i];
            if (!set.contains(glyphentry)) {
              list.add(glyphentry);
              set.add(glyphentry);
            }
          }
        }
      }
    }
    // Still null when the collection is empty or its first entry has no glyphs. Callers always get
    // a list, never null.
    if (list == null) {
      list = new ArrayList();
    }
    return list;
  }

  /**
   * Finds the glyph handles of the glyphs returned by {@code findCommonGlyphs} for {@code collection}.
   */
  public final List findCommonGlyphHandles(Collection collection) {
    List glyphentries = findCommonGlyphs(collection);
    FloorListModel glyphlist = this.source.getFloorListModel();
    // Handles come back in the same order as the glyphs. Arrays.asList gives a fixed-size list.
    GlyphHandle[] glyphhandles = new GlyphHandle[glyphentries.size()];
    int entryindex = 0;
    for (Iterator iterator = glyphentries.iterator(); iterator.hasNext();) {
      FloorEntry glyphentry = (FloorEntry) iterator.next();
      glyphhandles[entryindex] = glyphlist.getHandle(glyphentry);
      ++entryindex;
    }
    return Arrays.asList(glyphhandles);
  }
}
