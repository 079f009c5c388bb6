/*
 * Listens to the chooser's selected-file changes and reads each selected regular file with
 * ImageIO. It shows the result as this label's icon, scaled down to fit a square of SIZE pixels. A
 * file that is no readable image, or that fails to read, clears the icon.
 */
package esign;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * File chooser accessory that shows the image file selected, scaled to fit.
 */
public final class PreviewAccessory extends JLabel implements PropertyChangeListener {
	private static final Logger log = Logger.getLogger("esign.PreviewAccessory");

	private static final int SIZE = 100;

	public PreviewAccessory(JFileChooser chooser) {
		setHorizontalAlignment(SwingConstants.CENTER);
		setPreferredSize(new Dimension(SIZE + 10, SIZE + 10));
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		chooser.addPropertyChangeListener(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY, this);
	}

	@Override
	public final void propertyChange(PropertyChangeEvent e) {
		File file = (File) e.getNewValue();
		BufferedImage image = null;
		if (file != null && file.isFile()) {
			try {
				image = ImageIO.read(file);
			} catch (IOException ex) {
				log.log(Level.FINE, "No preview of " + file, ex);
			}
		}
		if (image == null) {
			setIcon(null);
			return;
		}
		// The scale is capped at 1 so small images are not enlarged: a 400x200 image gives scale
		// 0.25 and a 100x50 icon.
		double scale = Math.min(1.0, SIZE / (double) Math.max(image.getWidth(), image.getHeight()));
		// The minimum of 1 keeps a very thin image from rounding to a zero size, which
		// getScaledInstance rejects.
		int w = Math.max(1, (int) Math.round(image.getWidth() * scale));
		int h = Math.max(1, (int) Math.round(image.getHeight() * scale));
		setIcon(new ImageIcon(image.getScaledInstance(w, h, Image.SCALE_SMOOTH)));
	}
}
