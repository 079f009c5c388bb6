/*
 * Label that paints an image under padded text.
 */
package esign;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JLabel;

public final class ImageLabel extends JLabel {

    private Image background;

    public ImageLabel(final String text, final Image background, final Color foreground, int height) {
        super(text);
        this.background = background;
        setForeground(foreground);
        // Height is fixed at 15 pixels, whatever height is given; width comes from the padded text.
        setPreferredSize(new Dimension((int) getPreferredSize().getWidth(), 15));
    }

    protected final void paintComponent(final Graphics g) {
        // Drawn unscaled at the origin before the superclass paint, so the text lands on top.
        g.drawImage(background, 0, 0, this);
        super.paintComponent(g);
    }

    public final void setText(final String text) {
        // Pads two spaces per side, so "Hi" shows as "  Hi  "; the constructor's text is padded
        // too.
        super.setText("  " + text + "  ");
    }

}
