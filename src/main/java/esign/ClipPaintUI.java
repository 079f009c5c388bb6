/*
 * Panel UI delegate that fills the repainted part of a component with an opaque or a transparent
 * background.
 */
package esign;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicPanelUI;

public final class ClipPaintUI extends BasicPanelUI
{
    /**
     * Chosen once in the constructor; it picks which BackgroundPainter method paints.
     */
    private boolean opaque;
    
    public ClipPaintUI(final boolean opaque) {
        this.opaque = opaque;
    }
    
    /**
     * Without a clip, the whole component is painted. The painter gets both the region and the
     * full size.
     */
    public final void paint(final Graphics g, final JComponent component) {
        final Graphics2D g2d = (Graphics2D)g;
        // Passing the full width and height lets the painter place the clip region within the
        // whole component.
        final int w = component.getWidth();
        final int h = component.getHeight();
        Rectangle clipBounds;
        if ((clipBounds = g2d.getClipBounds()) == null) {
            clipBounds = new Rectangle(0, 0, w, h);
        }
        if (opaque) {
            BackgroundPainter.paintOpaque(g2d, clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height, w, h);
        }
        else {
            BackgroundPainter.paintTransparent(g2d, clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height, w, h);
        }
    }
}
