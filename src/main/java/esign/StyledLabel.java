package esign;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

/**
 * A label of a LabelFactory: on its background colour, with a dotted line along its bottom.
 */
final class StyledLabel extends JLabel {

    StyledLabel(LabelFactory factory, String text) {

        super(text);
    }

    protected final void paintComponent(Graphics g) {

        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D)g.create();
        g2d.setColor(getForeground());
        g2d.setStroke(LabelFactory.dashedStroke);
        g2d.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1);
        g2d.dispose();
    }
}
