/*
 * Turns a copy of a two-segment pattern into a multi-column layout; the input is never changed.
 * The first segment becomes a cap curve. The second segment serves as a template that is cloned
 * into two columns of legs. A list of items is kept in step with the segment list, so item i ends
 * up assigned to segment i.
 */
package esign;

import com.belretra.parquet.pattern.InstallableItem;
import com.belretra.parquet.pattern.Pattern;
import com.belretra.parquet.pattern.PatternElement;

import java.util.ArrayList;

public final class ColumnPatternLayout extends PatternRegistry
{
   public ColumnPatternLayout ()
   {
   }

   /**
    * Create a multi-column version of the input pattern.
    */
   @Override
   public final Pattern transform (final Pattern inputPattern)
   {
      final Pattern pattern = new Pattern ();

      // Copy the input pattern so as not to modify it
      inputPattern.copyInto (pattern, true);

      final ArrayList segments = pattern.getDefinition ().getElements ();
      final int segmentCount = segments.size ();
      final PatternElement[] targets = new PatternElement [segmentCount];
      final ArrayList installables = new ArrayList ();

      // Assumes the copied pattern has at least two segments and at least two items; fewer makes
      // these reads fail.
      targets [0] = (PatternElement)segments.get (0);
      targets [1] = (PatternElement)segments.get (1);

      installables.add (pattern.getItem (0));
      installables.add (pattern.getItem (1));

      // Counts how many leg widths fit along the first item's length, for example length 10 and
      // width 4 gives 2.5.
      final double legCount = pattern.getItem (0).getLength () / pattern.getItem (1).getWidth ();

      // Truncates the count, except that a fraction above 0.99 rounds up, so 2.995 becomes 3 while
      // 2.5 stays 2.
      final int legs = ((legCount - (int)legCount) > 0.99) ? (int)legCount + 1 : (int)legCount;
      // Forces at least one leg, so an item shorter than one leg width still gets one leg per
      // column.
      final int basicLegs = (legs == 0) ? 1 : legs;
      final double heightPerColumn = basicLegs * pattern.getItem (1).getWidth ();

      // Marks the definition as intersecting when the legs fall short of the first item's length
      // by more than 0.001; with length 10 and two legs of width 4, the gap of 2 sets it.
      pattern.getDefinition ().setIntersect (((pattern.getItem (0).getLength () - heightPerColumn) > 0.001));

      final InstallableItem chain = pattern.getItem (0);
      final InstallableItem diamond = pattern.getItem (1);

      // Use the current segments for the cap and directly modify them;
      // build the columns by cloning the diamond segment as needed
      final double capEndX = chain.getWidth () + diamond.getLength ();

      targets [0].setStartPoint (new Vector2d (0.0, heightPerColumn));
      targets [0].setEndPoint (new Vector2d (capEndX, 0.0));
      targets [0].setControlPoint (new Vector2d (0.5*capEndX, heightPerColumn));
      targets [0].setRotation (0.5*Math.PI);

      final Vector2d diamondEnd = new Vector2d (chain.getWidth (), 0.0);

      // The template shares diamondEnd, so it ends on the last leg of the second column.
      targets [1].setStartPoint (diamondEnd);
      targets [1].setEndPoint (new Vector2d (new Vector2d (capEndX, 0.0)));
      targets [1].setControlPoint (new Vector2d (0.0, heightPerColumn*2.0));

      // Builds the first column: each clone starts at the current diamondEnd, and y then steps up
      // by one diamond width.
      for (int i = 0; i < basicLegs; ++i)
      {
         final PatternElement current = new PatternElement ();

         targets [1].copyTo (current);
         current.setStartPoint (new Vector2d (diamondEnd));
         segments.add (current);
         installables.add (diamond);

         diamondEnd.y += diamond.getWidth ();
      }

      // Moves to the second column, which starts at the top of the first column and half the cap
      // width further along x, and holds one leg fewer.
      diamondEnd.y = heightPerColumn;
      diamondEnd.x = chain.getWidth () + 0.5*capEndX;

      for (int i = 0; i < (basicLegs - 1); ++i)
      {
         final PatternElement current = new PatternElement ();

         targets [1].copyTo (current);
         current.setStartPoint (new Vector2d (diamondEnd));
         segments.add (current);
         installables.add (diamond);

         diamondEnd.y += diamond.getWidth ();
      }

      pattern.setDefinition (pattern.getDefinition ());

      // Assign the items to the segments (shallow copy)
      for (int i = 0; i < installables.size (); ++i)
      {
         pattern.setItem (i, (InstallableItem)installables.get (i));
      }

      return (pattern);
   }
}
