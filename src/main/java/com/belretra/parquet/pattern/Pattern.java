package com.belretra.parquet.pattern;

import java.util.ArrayList;

/**
 * A pattern definition together with the concrete items laid in its elements (one item slot per
 * element, in element order).
 */
public class Pattern {
   private PatternDefinition definition;
   private ArrayList items;

   public Pattern() {
      this.items = new ArrayList();
   }

   public final PatternDefinition getDefinition() {
      return this.definition;
   }

   public final void setDefinition(PatternDefinition definition) {
      this.definition = definition;
   }

   /**
    * @return the number of item slots
    */
   public final int getItemCount() {
      return this.items.size();
   }

   /**
    * @return the item of the slot, null when none is set
    */
   public final InstallableItem getItem(int index) {
      return index < this.items.size() ? (InstallableItem)this.items.get(index) : null;
   }

   /**
    * Sets the item of a slot; slots beyond the current count are added.
    */
   public final void setItem(int index, InstallableItem item) {
      while (this.items.size() <= index) {
         this.items.add(null);
      }
      this.items.set(index, item);
   }

   /**
    * Copies this pattern into the target. The items are shared; the definition is copied when
    * copyDefinition is set, else shared too.
    */
   public final void copyInto(Pattern target, boolean copyDefinition) {
      if (copyDefinition && this.definition != null) {
         target.definition = new PatternDefinition();
         this.definition.copyTo(target.definition);
      } else {
         target.definition = this.definition;
      }
      target.items = new ArrayList(this.items);
   }
}
