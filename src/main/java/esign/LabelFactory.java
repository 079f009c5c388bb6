package esign;

import java.awt.BasicStroke;
import java.awt.Container;

import javax.swing.JLabel;

/**
 * A factory for labels
 */
public final class LabelFactory
{
    // constants
    
    protected static BasicStroke dashedStroke = new BasicStroke(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10.0f, new float[]{1.0f, 4.0f}, 1.0f);
    
    // methods
    
    /**
     * Creates a label
     *
     * @param parent the parent component for getting the background color
     * @param text the initial text of the label
     * @return the label instance
     */
    public final JLabel createLabel(final Container parent, final String text)
    {
        // The label is built with this factory and the initial text.
        final JLabel label = new StyledLabel(this, text);
        // The parent's background is copied once. Later changes to the parent do not reach the
        // label.
        label.setBackground(parent.getBackground());
        label.setText(text);
        return label;
    }
}
