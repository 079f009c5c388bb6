package esign;

public final class ViewportAutoexposeHelper extends ViewportSupport implements SelectionFilter {
  /**
   * The border width inside the client area that triggers scrolling.
   */
  private static final Bounds DEFAULT_BEHAVIOR = new Bounds( 18);
  private long lastTime = 0;        //Zeitpunkt des letzten Scrollschritts
  private Bounds scrollSpeed;   //Randbreite für das automatische Scrollen

  public ViewportAutoexposeHelper( BendableModel model) {
    super( model);

    scrollSpeed = DEFAULT_BEHAVIOR;
  }

  @Override
  public final boolean isSelectable( ControlPoint point) {
    //Zurückstellen der Zeit
    lastTime = 0;
    ViewportFigure diagram = findViewport( owner);
    // The shared rectangle is overwritten on every call and must not be kept.
    IntRectangle area = IntRectangle.TEMP;
    diagram.getClientArea( area);
    diagram.translateToParent( area);
    diagram.translateToAbsolute( ( Translatable) area);

    // True only inside the client area but within the border strip.
    if( area.contains( point)
     && !area.shrink( scrollSpeed).contains( point)) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public final boolean isDraggable( ControlPoint point) {
    ViewportFigure diagram = findViewport( owner);
    IntRectangle area = IntRectangle.TEMP;
    diagram.getClientArea( area);
    diagram.translateToParent( area);
    diagram.translateToAbsolute( ( Translatable) area);

    if( area.contains( point)
     && !area.getCopy().shrink( scrollSpeed).contains( point)) {
      //Scrollweite aus der vergangenen Zeit ermitteln
      int step = 0;
      // On the first call the elapsed time is 0, so the step is 0 and nothing scrolls.
      if( lastTime == 0) {
        lastTime = System.currentTimeMillis();
      }

      long elapsed;
      if( ( elapsed = System.currentTimeMillis() - lastTime) > 0) {
        // One pixel per 3 ms. Example: 30 ms gives a step of 10.
        step = ( ( int) elapsed) / 3;
        lastTime = System.currentTimeMillis();
      }

      if( step == 0) {
        return true;
      } else {
        //Direkter Zugriff auf die View...
        area.shrink( scrollSpeed);
        int position = area.getPosition( point);
        ControlPoint location = diagram.getViewLocation();
        // Bits 4 and 16 increase y and x; bits 1 and 8 decrease them.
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

        diagram.setViewLocation( location.x, location.y);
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
