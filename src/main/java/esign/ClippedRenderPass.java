/*
 * Resizes the visited figure so its bounds cover the region of the figure given at construction,
 * mapped into the visited figure's own coordinates and padded by its insets.
 */
package esign;

public final class ClippedRenderPass implements ShapeVisitor
{
   private Figure renderable;

   public ClippedRenderPass (Figure element)
   {
      renderable = element;
   }

   @Override
   public final void visit (Figure element)
   {
      Bounds bounds = element.getInsets ();

      // Clip to the renderable's region, grown by one pixel
      IntRectangle useRegion = (renderable instanceof ShapeElement) ?
      ((ShapeElement)renderable).getShape () : renderable.getBounds ();
      IntRectangle clipRect = new PreciseRectangle (useRegion.getResized (-1, -1));

      renderable.translateToAbsolute (clipRect);
      element.translateToRelative (clipRect);
      clipRect.translate (-bounds.left, -bounds.top);
      // Grows by the full inset width and height plus one pixel, after the shift above moved the
      // origin back by the left and top insets.
      clipRect.grow (bounds.getWidth () + 1, bounds.getHeight () + 1);
      element.setBounds (clipRect);
   }
}
