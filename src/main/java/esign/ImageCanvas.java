package esign;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * Shows the rendered photo and, over it, the shapes of the scene (the 2D view) as the viewer
 * draws them.
 */
public class ImageCanvas extends JComponent {

    private BufferedImage image;
    private SceneViewManager viewer;
    private boolean overlayVisible = true;

    public ImageCanvas() {
        setFocusable(true);
        setOpaque(true);
    }

    /**
     * @param image the image, null for none; the canvas takes its size
     */
    public final void setImage(BufferedImage image) {
        this.image = image;
        revalidate();
    }

    /**
     * @param viewer the viewer whose shapes are drawn, null for none
     */
    final void setViewer(SceneViewManager viewer) {
        this.viewer = viewer;
        repaint();
    }

    /**
     * Shows or hides the shapes.
     */
    public final void setOverlayVisible(boolean visible) {
        overlayVisible = visible;
        repaint();
    }

    @Override
    public Dimension getPreferredSize() {
        return image != null ? new Dimension(image.getWidth(), image.getHeight()) : new Dimension(100, 100);
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        if (image != null) {
            g.drawImage(image, 0, 0, null);
        }
        if (overlayVisible && viewer != null) {
            Graphics2D g2 = (Graphics2D) g.create();
            viewer.paintScene(g2);
            g2.dispose();
        }
    }
}
