package com.belretra.parquet.pattern;

import com.belretra.util.Utilities;

import esign.ExpressionNode;

/**
 * A formula in the coordinates of a pattern element ("substitution"): the element stores the
 * placeholder value in its points and shape, which resolving replaces by the formula's value.
 */
public class PatternParameter {
   double value;
   String text;
   double resolvedValue;
   // Parsed formula, bound to the variables of the definition that validated it.
   ExpressionNode compiledExpression;

   public PatternParameter(double value, String text) {
      this.value = value;
      this.text = text;
   }

   /**
    * Copies the placeholder and the formula; the copy is parsed again when its definition is
    * validated.
    */
   public PatternParameter(PatternParameter other) {
      this.value = other.value;
      this.text = other.text;
   }

   public final double getValue() {
      return this.value;
   }

   public final String getExpression() {
      return this.text;
   }

   public final boolean isSameAs(PatternParameter other) {
      return other == this
            || other != null && this.value == other.value && Utilities.equals(this.text, other.text);
   }
}
