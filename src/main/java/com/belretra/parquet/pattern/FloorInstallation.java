package com.belretra.parquet.pattern;

import java.util.ArrayList;
import java.util.List;

/**
 * How a floor is laid ("floor-installation"): the layers of the main area and, around it, a
 * border (frieze) of the given width with its own layers.
 */
public class FloorInstallation {
   private double borderWidth;
   // 0 mitre, 1 twisted (braided), 2 blunt (butt)
   private int cornerJoint;
   private ArrayList mainLayers;
   private ArrayList friezeLayers;

   public FloorInstallation() {
      this.mainLayers = new ArrayList();
      this.friezeLayers = new ArrayList();
   }

   public final double getBorderWidth() {
      return this.borderWidth;
   }

   public final void setBorderWidth(double width) {
      this.borderWidth = width;
   }

   public final int getCornerJoint() {
      return this.cornerJoint;
   }

   public final void setCornerJoint(int joint) {
      this.cornerJoint = joint;
   }

   public final List getMainLayers() {
      return this.mainLayers;
   }

   public final void addMainLayer(PatternStrip layer) {
      this.mainLayers.add(layer);
   }

   public final List getFriezeLayers() {
      return this.friezeLayers;
   }

   /**
    * @return the number of frieze strips (layers) laid in the border
    */
   public final int getStripCount() {
      return this.friezeLayers.size();
   }

   public final PatternStrip getStrip(int index) {
      return (PatternStrip)this.friezeLayers.get(index);
   }

   public final void addFriezeLayer(PatternStrip layer) {
      this.friezeLayers.add(layer);
   }
}
