package esign;

public final class ClippedRenderPass implements ShapeVisitor
{
   private Element2 renderable;

   public ClippedRenderPass (Element2 element)
   {
      renderable = element;
   }

   @Override
   public final void visit (Element2 element)
   {
      Bounds bounds = element.getInsets ();

      // Clip to the renderable's region, grown by one pixel
      IntRectangle useRegion = (renderable instanceof ShapeElement) ?
      ((ShapeElement)renderable).getShape () : renderable.getBounds ();
      IntRectangle clipRect = new Bounds2 (useRegion.getResized (-1, -1));

      renderable.translateToAbsolute (clipRect);
      element.translateToRelative (clipRect);
      // After the rectangle is handed to the renderable and the clip, it is moved to the element's
      // origin and sized one pixel past its bounds for drawing.
      clipRect.translate (-bounds.left, -bounds.top);
      clipRect.grow (bounds.getWidth () + 1, bounds.getHeight () + 1);
      element.setBounds (clipRect);
   }
}
