/*
 * Holds a parquet pattern's descriptive data and its ordered list of PatternElements, and drives
 * evaluation of the elements' parameter expressions. validateAll compiles parameters and checks
 * materials, keeping the evaluator's variable scope in a field. evaluateDimensions and
 * evaluateReferences then reuse that scope, so they return true without doing anything until
 * validateAll has run on a definition with an incomplete element. Several elements may hold one
 * PatternMaterial object: copyTo keeps that sharing in the copy, and computeDrawOrder points
 * hidden sharers at the first holder.
 */
package com.belretra.parquet.pattern;

import com.belretra.util.Utilities;

import esign.ErrorLog;
import esign.ExpressionEvaluator;
import esign.VariableScope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class PatternDefinition {
   private String key;
   private String category;
   private String name;
   private String description;
   private String image;
   private String code;
   private boolean intersecting;
   /**
    * Holds two entries, for sides 0 and 1; any other side index passed to getSideFlag or
    * setSideFlag throws ArrayIndexOutOfBoundsException.
    */
   private boolean[] sideFlags;
   private HashMap properties;
   private ArrayList elements;
   /**
    * Set only by validateAll, and only when some element is incomplete; null until then, which
    * makes both evaluate methods return true at once.
    */
   private VariableScope scope;

   public PatternDefinition() {
      this.intersecting = true;
      this.sideFlags = new boolean[] {true, true};
      this.elements = new ArrayList();
   }

   public final ArrayList getElements() {
      return this.elements;
   }

   public final int getElementCount() {
      return this.elements.size();
   }

   public final PatternElement getElement(int index) {
      return (PatternElement)this.elements.get(index);
   }

   public final void addElement(PatternElement pe) {
      this.elements.add(pe);
   }

    // Hidden elements that share an earlier element's material use that element's index.
    public final int[] computeDrawOrder(boolean reversed) {
        int n = this.elements.size();
        int[] ret = new int[n];

        for (int i = 0; i < n; ++i) {
            PatternElement pe;
            int index;
            // Identity, not equality, of materials decides the mapping. For example, a visible
            // element 0 and a hidden element 1 holding the same material object give {0, 1} → {0,
            // 0}, while a visible element 1 would keep index 1.
            if (!(pe = (PatternElement) this.elements
                    .get(i))
                    .isVisible()
                    && (index = this.findSameElementIndex(i)) != -1) {
                ret[i] = index;
            } else {
                ret[i] = i;
            }
        }

        return ret;
    }

   public final String getKey() {
      return this.key;
   }

   public final void setKey(String key) {
      this.key = key;
   }

   public final String getCategory() {
      return this.category;
   }

   public final void setCategory(String category) {
      this.category = category;
   }

   public final String getName() {
      return this.name;
   }

   public final void setName(String name) {
      this.name = name;
   }

   public final String getDescription() {
      return this.description;
   }

   public final void setDescription(String description) {
      this.description = description;
   }

   public final String getImage() {
      return this.image;
   }

   public final void setImage(String image) {
      this.image = image;
   }

   public final String getCode() {
      return this.code;
   }

   public final void setCode(String code) {
      this.code = code;
   }

   public final boolean isIntersect() {
      return this.intersecting;
   }

   public final void setIntersect(boolean intersecting) {
      this.intersecting = intersecting;
   }

   public final boolean getSideFlag(int side) {
      return this.sideFlags[side];
   }

   public final void setSideFlag(int side, boolean flag) {
      this.sideFlags[side] = flag;
   }

   public final HashMap getProperties() {
      return this.properties;
   }

   public final void setProperties(HashMap propertiesMap) {
      this.properties = propertiesMap;
   }

    /**
     * The target's elements are replaced, not merged, and each element is deep-copied through
     * PatternElement.copyTo. The properties map is a shallow HashMap clone, so its keys and values
     * are shared with this definition.
     */
    public final void copyTo(PatternDefinition copy) {
        copy.key = this.key;
        copy.category = this.category;
        copy.intersecting = this.intersecting;
        copy.name = this.name;
        copy.description = this.description;
        copy.image = this.image;
        copy.code = this.code;
        System.arraycopy(this.sideFlags, 0, copy.sideFlags, 0,
                this.sideFlags.length);
        if (this.properties == null) {
            copy.properties = null;
        } else {
            copy.properties = (HashMap) this.properties.clone();
        }

        copy.elements.clear();

        for (int i = 0; i < this.elements.size(); ++i) {
            PatternElement ele = (PatternElement) this.elements
                    .get(i);
            PatternElement elementCopy = new PatternElement();
            ele.copyTo(elementCopy);
            int j;
            // When element i shares a material object with an earlier element j, the copy's
            // element i is given the copy's element j material, so the sharing carries over
            // instead of producing separate materials. Because j < i, that element has already
            // been added to the copy.
            if ((j = this.findSameElementIndex(i)) != -1) {
                elementCopy.setMaterial(copy.getElement(j)
                        .getMaterial());
            }

            copy.addElement(elementCopy);
        }

    }

   /**
    * Compares every descriptive field, both side flags and the properties, then the elements
    * pairwise in order with PatternElement.isSameAs; pd must be non-null unless it is this object.
    */
   public final boolean isSameAs(PatternDefinition pd) {
       if (pd == this) {
           return true;
       }
       if (!(Utilities.equals(this.key, pd.key)
               && Utilities.equals(this.category, pd.category)
               && Utilities.equals(this.name, pd.name)
               && Utilities.equals(this.description, pd.description)
               && Utilities.equals(this.image, pd.image)
               && Utilities.equals(this.code, pd.code)
               && this.intersecting == pd.intersecting
               && Arrays.equals(this.sideFlags, pd.sideFlags)
               && Utilities.equals(this.properties, pd.properties))) {
           return false;
       }

       ArrayList others = pd.elements;
       if (this.elements == others) {
           return true;
       }
       if (this.elements == null || others == null) {
           return false;
       }
       int size = this.elements.size();
       if (others.size() != size) {
           return false;
       }
       for (int i = 0; i < size; ++i) {
           PatternElement element = (PatternElement) this.elements.get(i);
           PatternElement otherElement = (PatternElement) others.get(i);
           if (element == null ? otherElement != null : !element.isSameAs(otherElement)) {
               return false;
           }
       }
       return true;
   }

   /**
    * Uses value equality through PatternMaterial.isSameAs, unlike findSameElementIndex, which
    * needs the very same object. It returns the lowest earlier index with an equal material, and
    * always -1 for index 0.
    */
   public final int findEqualElementIndex(int index) {
      PatternElement other = this.getElement(index);
      PatternMaterial mat = other.getMaterial();

      for(int i = 0; i < index; ++i) {
         PatternElement element = (PatternElement)this.elements.get(i);
         if(mat.isSameAs(element.getMaterial())) {
            return i;
         }
      }

      return -1;
   }

   /**
    * Returns the first earlier element holding this exact material object, or -1; copyTo and
    * computeDrawOrder rely on this to detect shared materials.
    */
   public final int findSameElementIndex(int i) {
      PatternElement pe = this.getElement(i);
      PatternMaterial mat = pe.getMaterial();

      for(int n = 0; n < i; ++n) {
         PatternElement compare = (PatternElement)this.elements.get(n);
         if(mat == compare.getMaterial()) {
            return n;
         }
      }

      return -1;
   }

   /**
    * Defines e<i>.length and e<i>.width for every element from the item at the same index, using
    * 0.0 when items is null or too short. For example, three elements and two items leave
    * e2.length and e2.width at 0.0. The plain length and width are then reset to 0.0.
    */
   private void populateScope(VariableScope scope, InstallableItem[] items) {
      for(int i = 0; i < this.elements.size(); ++i) {
         InstallableItem item = items != null && i < items.length?items[i]:null;
         scope.setVariable("e" + i + ".length", new Double(item != null?item.getLength():0.0D));
         scope.setVariable("e" + i + ".width", new Double(item != null?item.getWidth():0.0D));
      }

      scope.setVariable("length", new Double(0.0D));
      scope.setVariable("width", new Double(0.0D));
   }

    public final boolean validateAll(ErrorLog log) {
        boolean complete = true;

        for (int i = 0; i < this.elements.size(); ++i) {
            // The &= keeps complete false once any element is incomplete, and the break stops at
            // the first one; when every element is complete the method returns true without
            // creating or touching the scope.
            if (!(complete &= ((PatternElement) this.elements
                    .get(i)).isComplete())) {
                break;
            }
        }

        if (complete) {
            return true;
        } else {
            ExpressionEvaluator evaluator;
            (evaluator = new ExpressionEvaluator()).installFunctions();
            evaluator.installOperators();
            evaluator.setAutoEvaluate(false);
            boolean valid = true;
            this.scope = evaluator.getScope();
            // Every variable that populateScope later sets is declared here with 0.0 before any
            // expression is parsed.
            this.scope.setVariable("length", new Double(0.0D));
            this.scope.setVariable("width", new Double(0.0D));

            // The first pass checks only materials and stops at the first failure.
            for (int i = 0; i < this.elements.size(); ++i) {
                PatternElement element = (PatternElement) this.elements
                        .get(i);
                this.scope.setVariable("e" + i + ".length", new Double(0.0D));
                this.scope.setVariable("e" + i + ".width", new Double(0.0D));
                if (!(valid &= element.validateMaterial(evaluator, log))) {
                    break;
                }
            }

            // Because valid carries over from the first pass, a material failure there makes this
            // loop break after its first element. Only element 0's parameters are then compiled,
            // since the right side of &= is still evaluated.
            for (int i = 0; i < this.elements.size(); ++i) {
                PatternElement element = (PatternElement) this.elements
                        .get(i);
                if (!(valid &= element.validateParameters(evaluator, log))
                        || !(valid &= element.validateMaterial(evaluator,
                        log))) {
                    break;
                }
            }

            return valid;
        }
    }

   /**
    * Resolves each element's parameters in turn and stops at the first element that fails, leaving
    * later elements unresolved.
    */
   public final boolean evaluateDimensions(InstallableItem[] items, ErrorLog log) {
      if(this.scope == null) {
         return true;
      } else {
         boolean valid = true;
         this.populateScope(this.scope, items);
         ExpressionEvaluator eval = new ExpressionEvaluator(this.scope);

         for(int i = 0; i < this.elements.size(); ++i) {
            InstallableItem item = items != null && i < items.length?items[i]:null;
            // Before each element is resolved, the plain length and width are set to that
            // element's own item size, while e<k>.length and e<k>.width still give every element's
            // size.
            this.scope.setVariable("length", new Double(item != null?item.getLength():0.0D));
            this.scope.setVariable("width", new Double(item != null?item.getWidth():0.0D));
            if(!(valid &= ((PatternElement)this.elements.get(i)).resolveParameters(eval, log))) {
               break;
            }
         }

         return valid;
      }
   }

   /**
    * Runs the same per-element variable setup as evaluateDimensions, but checks each element's
    * material references through validateElement and passes no error log.
    */
   public final boolean evaluateReferences(InstallableItem[] items, ErrorLog log) {
      if(this.scope == null) {
         return true;
      } else {
         boolean valid = true;
         this.populateScope(this.scope, items);
         ExpressionEvaluator eval = new ExpressionEvaluator(this.scope);

         for(int i = 0; i < this.elements.size(); ++i) {
            InstallableItem item = items != null && i < items.length?items[i]:null;
            this.scope.setVariable("length", new Double(item != null?item.getLength():0.0D));
            this.scope.setVariable("width", new Double(item != null?item.getWidth():0.0D));
            if(!(valid &= ((PatternElement)this.elements.get(i)).validateElement(eval, null))) {
               break;
            }
         }

         return valid;
      }
   }
}
