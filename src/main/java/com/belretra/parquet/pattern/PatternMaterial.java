package com.belretra.parquet.pattern;

import com.belretra.util.Utilities;

import esign.ErrorLog;
import esign.ExpressionEvaluator;
import esign.ExpressionNode;

import java.util.BitSet;
import java.util.Vector;

/**
 * The item slot of a pattern element ("item-definition"): the item size, optional formulas for
 * the size in terms of the items of earlier elements (e.g. "e0.length*2") and the index marks of
 * the pattern editor.
 */
public class PatternMaterial {
   private double width;
   private double height;
   private boolean flag;
   private BitSet indices;
   private BitSet altIndices;
   private String xExpression;
   private String yExpression;
   // Parsed formulas; bound to the variables of the definition that validated them.
   private transient ExpressionNode xNode;
   private transient ExpressionNode yNode;

   public PatternMaterial() {
      this.indices = new BitSet();
      this.altIndices = new BitSet();
   }

   public final double getWidth() {
      return this.width;
   }

   public final void setWidth(double width) {
      this.width = width;
   }

   public final double getHeight() {
      return this.height;
   }

   public final void setHeight(double height) {
      this.height = height;
   }

   public final void setFlag(boolean flag) {
      this.flag = flag;
   }

   public final void markIndex(int index, boolean marked) {
      this.indices.set(index, marked);
   }

   public final void resetIndices() {
      this.indices.clear();
   }

   public final void markAltIndex(int index, boolean marked) {
      this.altIndices.set(index, marked);
   }

   public final void resetAltIndices() {
      this.altIndices.clear();
   }

   /**
    * Formula for the width, null when the width is fixed.
    */
   public final String getXExpression() {
      return this.xExpression;
   }

   public final void setXExpression(String expression) {
      this.xExpression = expression;
      this.xNode = null;
   }

   /**
    * Formula for the height, null when the height is fixed.
    */
   public final String getYExpression() {
      return this.yExpression;
   }

   public final void setYExpression(String expression) {
      this.yExpression = expression;
      this.yNode = null;
   }

   /**
    * Copies everything but the parsed formulas, which the copy gets when its definition is
    * validated.
    */
   public final void copyTo(PatternMaterial copy) {
      copy.width = this.width;
      copy.height = this.height;
      copy.flag = this.flag;
      copy.indices = (BitSet)this.indices.clone();
      copy.altIndices = (BitSet)this.altIndices.clone();
      copy.xExpression = this.xExpression;
      copy.yExpression = this.yExpression;
      copy.xNode = null;
      copy.yNode = null;
   }

   public final boolean isSameAs(PatternMaterial other) {
      return other == this || other != null && this.width == other.width
            && this.height == other.height && this.flag == other.flag
            && Utilities.equals(this.indices, other.indices)
            && Utilities.equals(this.altIndices, other.altIndices)
            && Utilities.equals(this.xExpression, other.xExpression)
            && Utilities.equals(this.yExpression, other.yExpression);
   }

   /**
    * @return true when every formula is parsed
    */
   public final boolean isComplete() {
      return (this.xExpression == null || this.xNode != null)
            && (this.yExpression == null || this.yNode != null);
   }

   /**
    * Parses the formulas with the variables the evaluator's scope knows now; errors go to the log.
    */
   public final boolean validate(ExpressionEvaluator evaluator, ErrorLog log) {
      this.xNode = parse(this.xExpression, evaluator, log);
      this.yNode = parse(this.yExpression, evaluator, log);
      return this.isComplete();
   }

   /**
    * Evaluates the parsed formulas with the current values of the scope (the concrete items) and
    * takes the results as width and height. Marks on the element whether its width (x) and height
    * (y) could be resolved.
    */
   public final boolean validate(PatternElement element, ExpressionEvaluator evaluator, ErrorLog log) {
      boolean valid = this.isComplete();
      if (this.xNode != null) {
         Number x = evaluate(this.xExpression, this.xNode, evaluator, log);
         element.xEditable = x != null;
         if (x != null) {
            this.width = x.doubleValue();
         } else {
            valid = false;
         }
      }
      if (this.yNode != null) {
         Number y = evaluate(this.yExpression, this.yNode, evaluator, log);
         element.yEditable = y != null;
         if (y != null) {
            this.height = y.doubleValue();
         } else {
            valid = false;
         }
      }
      return valid;
   }

   private static ExpressionNode parse(String text, ExpressionEvaluator evaluator, ErrorLog log) {
      if (text == null) {
         return null;
      }
      evaluator.parse(text);
      if (evaluator.hasError()) {
         addErrors(text, evaluator.getErrors(), log);
         return null;
      }
      return evaluator.getExpression();
   }

   private static Number evaluate(String text, ExpressionNode node, ExpressionEvaluator evaluator, ErrorLog log) {
      evaluator.setExpression(node);
      evaluator.evaluate();
      if (evaluator.hasError()) {
         addErrors(text, evaluator.getErrors(), log);
         return null;
      }
      return (Number)evaluator.getResult();
   }

   private static void addErrors(String text, Vector errors, ErrorLog log) {
      if (log != null) {
         for (int i = 0; i < errors.size(); ++i) {
            log.addError("'" + text + "': " + errors.get(i));
         }
      }
   }
}
