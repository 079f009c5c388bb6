package com.belretra.parquet.pattern;

/**
 * One layer ("pattern-layer") of a floor installation: the pattern laid in it.
 */
public class PatternStrip {
   private Pattern pattern;

   public final Pattern getPattern() {
      return this.pattern;
   }

   public final void setPattern(Pattern pattern) {
      this.pattern = pattern;
   }
}
