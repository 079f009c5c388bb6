package com.belretra.parquet.pattern;

/**
 * One layer ("pattern-layer") of a floor installation: the pattern laid in it.
 */
public class PatternStrip {
   private Pattern pattern;

   public final Pattern getPattern() {
      return this.pattern;
   }
}
