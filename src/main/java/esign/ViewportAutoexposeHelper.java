/*
 * Scrolls a viewport automatically while a point lies in a border strip, 18 units wide by default,
 * inside the viewport's client area. isSelectable resets the scroll timer and reports whether a
 * point is in that strip. isDraggable scrolls the view towards the strip side the point is on, by
 * one unit per 3 elapsed milliseconds. Both methods convert the client area to absolute
 * coordinates in the shared IntRectangle.TEMP.
 */
package esign;

public final class ViewportAutoexposeHelper extends ViewportSupport implements SelectionFilter {
  private static final Bounds DEFAULT_SCROLL_BORDER = new Bounds( 18);
  private long lastTime = 0;        //Zeitpunkt des letzten Scrollschritts
  private Bounds scrollBorder;  //Randbreite für das automatische Scrollen

  public ViewportAutoexposeHelper( BendableModel model) {
    super( model);

    scrollBorder = DEFAULT_SCROLL_BORDER;
  }

  @Override
  public final boolean isSelectable( ControlPoint point) {
    //Zurückstellen der Zeit
    lastTime = 0;
    // Resetting lastTime makes the next isDraggable call start timing afresh, without a jump for
    // the time that has passed.
    ViewportFigure viewport = findViewport( owner);
    IntRectangle area = IntRectangle.TEMP;
    viewport.getClientArea( area);
    viewport.translateToParent( area);
    viewport.translateToAbsolute( area);

    // A point counts only when it lies inside the client area but outside the area shrunk by the
    // scroll border.
    if( area.contains( point)
     && !area.shrink( scrollBorder).contains( point)) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public final boolean isDraggable( ControlPoint point) {
    ViewportFigure viewport = findViewport( owner);
    IntRectangle area = IntRectangle.TEMP;
    viewport.getClientArea( area);
    viewport.translateToParent( area);
    viewport.translateToAbsolute( area);

    if( area.contains( point)
     && !area.getCopy().shrink( scrollBorder).contains( point)) {
      //Scrollweite aus der vergangenen Zeit ermitteln
      int step = 0;
      if( lastTime == 0) {
        lastTime = System.currentTimeMillis();
      }

      long elapsed;
      if( ( elapsed = System.currentTimeMillis() - lastTime) > 0) {
        // Example: 30 ms since the last step gives a step of 10 units; less than 3 ms gives 0 and
        // no scrolling.
        step = ( ( int) elapsed) / 3;
        lastTime = System.currentTimeMillis();
      }

      if( step == 0) {
        return true;
      } else {
        //Direkter Zugriff auf die View...
        area.shrink( scrollBorder);
        int position = area.getPosition( point);
        ControlPoint location = viewport.getViewLocation();
        // Bit 4 moves the view by +step in y and bit 1 by -step; bits 16 and 8 do the same in x.
        // Each axis moves at most once.
        if( ( position & 4) != 0) {
          location.y += step;
        } else if( ( position & 1) != 0) {
          location.y -= step;
        }

        if( ( position & 16) != 0) {
          location.x += step;
        } else if( ( position & 8) != 0) {
          location.x -= step;
        }

        viewport.setViewLocation( location.x, location.y);
        return true;
      }
    } else {
      return false;
    }
  }

  @Override
  public final String toString() {
    return "ViewportAutoexposeHelper for: " + owner;
  }

}
