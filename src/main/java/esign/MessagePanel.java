package esign;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.FontUIResource;

/**
 * Panel with a header showing a title, a text and an icon above a body component.
 */
public abstract class MessagePanel extends WizardPanel {

    /** The title. */
    private String title = "Todo";
    /** The text. */
    private String text = "Change text";
    /** The icon. */
    private ImageIcon icon = null;
    /** The height. */
    private int minHeight = 80;

    /** Creates a new instance of MessagePanel */
    public MessagePanel() {
        // Runs first so that setMessage values are in place when the header is built. Subclass
        // field initializers have not yet run at this point.
        initContent();
        setLayout(new BorderLayout());
        JComponent info = createInfo(title, text, icon, minHeight);
        JComponent body = createBody();
        // Body gets 10 pixels of padding at top and bottom and 30 at the sides.
        body.setBorder(new EmptyBorder(10, 30, 10, 30));
        add(info, BorderLayout.NORTH);
        add(body, BorderLayout.CENTER);
    }

    protected abstract void initContent();

    protected abstract JComponent createBody();

    /**
     * Sets the header values; must be called from initContent to take effect.
     * @param title The title text
     * @param text The description text
     * @param icon The icon
     * @param height ignored; the minimum height stays 80
     */
    public final void setMessage(final String title, final String text, final ImageIcon icon, final int height) {
        this.title = title;
        this.text = text;
        this.icon = icon;
        this.minHeight = 80;
    }

    /**
     * Creates the header panel with a title, text and an icon.
     * @param title The title text.
     * @param text The description text.
     * @param icon The icon.
     * @param height The height.
     * @return constructed panel.
     */
    private JComponent createInfo(final String title, final String text, ImageIcon icon, final int height) {
        // Transparent so the white header background shows through.
        JPanel textPanel = new JPanel(new GridBagLayout());
        textPanel.setOpaque(false);
        // Title
        JLabel titleLabel = new JLabel(title);
        titleLabel.setForeground(Color.black);
        Font curFont = titleLabel.getFont();
        // Only an exact BOLD style is left alone. Bold-italic is re-derived to plain bold.
        if (curFont.getStyle() != Font.BOLD) {
            // Wrapped as a UI resource, so a look-and-feel update may replace this font.
            titleLabel.setFont(new FontUIResource(curFont.deriveFont(Font.BOLD)));
        }

        JTextArea textArea = new JTextArea(text);
        textArea.setEditable(false);
        // Label colour and font make the read-only text area look like a label.
        textArea.setForeground((Color) UIManager.get("Label.foreground"));
        textArea.setFont((Font) UIManager.get("Label.font"));

        JLabel iconLabel = null;
        if (icon == null) {
            // Empty label keeps the EAST slot filled when there is no icon.
            iconLabel = new JLabel("");
        } else {
            Image image = icon.getImage();
            int imageWidth = image.getWidth(textPanel);
            int imageHeight = image.getHeight(textPanel);
            // Scaling of image if necessary
            if (imageWidth <= 20) {
                // Icons 20 pixels wide or less are doubled, so 16x16 becomes 32x32. Hint 0 is the
                // default scaling.
                Image scaledImage = image.getScaledInstance(imageWidth * 2, imageHeight * 2, 0);
                icon = new ImageIcon(scaledImage);
            }
            iconLabel = new JLabel(icon);
        }

        GridBagConstraints cons = new GridBagConstraints();
        cons.fill = GridBagConstraints.BOTH;
        cons.anchor = GridBagConstraints.NORTHWEST;
        cons.gridwidth = GridBagConstraints.REMAINDER;
        cons.gridheight = 1;
        cons.weightx = 1.0;
        cons.weighty = 0.0;

        // Title sits 10 pixels down and 4 in; the text below it is indented 20.
        cons.insets = new Insets(10, 4, 0, 0);
        textPanel.add(titleLabel, cons);
        cons.insets = new Insets(2, 20, 0, 0);
        textPanel.add(textArea, cons);

        // Only the glue takes vertical weight, which pushes the title and text to the top.
        cons.weighty = 1.0;
        cons.insets = new Insets(0, 0, 12, 0);
        textPanel.add(Box.createGlue(), cons);

        // Leaves a 6 pixel gap between the text and the icon.
        JPanel infoPanel = new JPanel(new BorderLayout(6, 0));
        infoPanel.add(textPanel, BorderLayout.CENTER);
        infoPanel.add(iconLabel, BorderLayout.EAST);
        infoPanel.setMinimumSize(new Dimension(300, height));
        infoPanel.setOpaque(false);

        infoPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 6));
        infoPanel.setMinimumSize(new Dimension(300, height));

        JSeparator separator = new JSeparator();
        JPanel megaPanel = new JPanel(new BorderLayout());
        megaPanel.add(infoPanel, BorderLayout.CENTER);
        megaPanel.add(separator, BorderLayout.SOUTH);
        megaPanel.setOpaque(false);
        // The later call wins, so the white background is painted.
        megaPanel.setOpaque(true);
        megaPanel.setBackground(Color.white);

        return megaPanel;
    }

}
