/*
 * Forwards each request to repaint a rectangle straight to the wrapped AWT component, and keeps no
 * state of its own.
 */
package esign;

import java.awt.Component;

public final class ComponentRepainter implements RegionRepainter
{
    private final Component component;
    
    public ComponentRepainter(final Component component) {
        this.component = component;
    }
    
    @Override
    public final Painter repaintRegion(final IntRectangle localExtent) {
        this.component.repaint(localExtent.x, localExtent.y, localExtent.width, localExtent.height);
        // No painter is produced here; callers receive null.
        return null;
    }
    
    @Override
    public final void clearState() {
    }
}
