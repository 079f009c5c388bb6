package esign;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;

import javax.swing.UIManager;

/**
 * Paints panel backgrounds: a top-to-bottom gradient from white to the panel colour over the full
 * height, filled only in the region that needs painting.
 */
final class BackgroundPainter {

    private BackgroundPainter() {
    }

    /**
     * Covers the region with the gradient.
     */
    static void paintOpaque(Graphics2D g, int clipX, int clipY, int clipW, int clipH, int fullW, int fullH) {

        paint(g, clipX, clipY, clipW, clipH, fullH, Color.white, UIManager.getColor("Panel.background"));
    }

    /**
     * The same gradient, half transparent, so what lies below shows through.
     */
    static void paintTransparent(Graphics2D g, int clipX, int clipY, int clipW, int clipH, int fullW, int fullH) {

        Color bottom = UIManager.getColor("Panel.background");
        if (bottom == null) {
            bottom = Color.lightGray;
        }
        paint(g, clipX, clipY, clipW, clipH, fullH, new Color(255, 255, 255, 128),
            new Color(bottom.getRed(), bottom.getGreen(), bottom.getBlue(), 128));
    }

    private static void paint(Graphics2D g, int clipX, int clipY, int clipW, int clipH, int fullH,
            Color top, Color bottom) {

        if (bottom == null) {
            bottom = Color.lightGray;
        }
        g.setPaint(new GradientPaint(0, 0, top, 0, fullH, bottom));
        g.fillRect(clipX, clipY, clipW, clipH);
    }
}
