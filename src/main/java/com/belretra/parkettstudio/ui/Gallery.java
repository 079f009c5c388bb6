package com.belretra.parkettstudio.ui;

import com.belretra.assortment.TextureDatabase;
import com.belretra.generic_client.B3DClient;
import com.belretra.generic_client.actions.BaseAction;
import com.belretra.util.AppFolders;
import com.belretra.util.ApplicationConfig;

import esign.EntryHandle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The photo gallery: the photos (JPEG, PNG, GIF) of the folder "gallery" in the user data
 * folder, listed with thumbnails and filtered by the search text, and a preview of the photo
 * selected, shown on a background colour chosen from a colour map or a colour chooser. The photo
 * selected is edited ({@link EditGalleryAction}) with the edit button or a double-click.
 */
public final class Gallery extends JPanel implements ListSelectionListener {

	static Logger log = Logger.getLogger("com.belretra.parkettstudio.ui.Gallery");

	private static final int THUMBNAIL_SIZE = 64;
	private static final String[] EXTENSIONS = { ".jpg", ".jpeg", ".png", ".gif" };

	// the photo files shown, by name
	private final DefaultListModel model = new DefaultListModel();
	private final JList photoList = new JList(model);
	private final JTextField searchField = new JTextField(12);

	// photo file -> thumbnail icon
	private final HashMap thumbnails = new HashMap();

	// shared icon cache, also used by the render project panel for its folder icons
	final ImageIconCache images = ImageIconCache.getInstance();

	final Preview previewPanel = new Preview();
	final JSplitPane splitPane;

	public Gallery(final B3DClient client) {
		super(new BorderLayout());
		photoList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		photoList.setCellRenderer(new PhotoRenderer(this));
		photoList.addListSelectionListener(this);

		final GalleryRefreshListener refresher = new GalleryRefreshListener(this);
		searchField.addActionListener(refresher);
		searchField.addFocusListener(new TextFieldFocusListener(this));
		searchField.setToolTipText(ApplicationConfig.getLocalizedString("Gallery.search.tooltip"));
		final JButton refreshButton = new JButton(ApplicationConfig.getLocalizedString("Gallery.refresh"));
		refreshButton.addActionListener(refresher);
		final JPanel searchPanel = new JPanel(new BorderLayout(5, 0));
		searchPanel.add(searchField, BorderLayout.CENTER);
		searchPanel.add(refreshButton, BorderLayout.EAST);
		final JPanel listPanel = new JPanel(new BorderLayout(0, 5));
		listPanel.add(searchPanel, BorderLayout.NORTH);
		listPanel.add(new JScrollPane(photoList), BorderLayout.CENTER);
		final BaseAction editAction = BaseAction.getAction(EditGalleryAction.class);
		listPanel.add(new JButton(editAction), BorderLayout.SOUTH);
		photoList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent e) {
				if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e) && photoList.getSelectedValue() != null)
					editAction.actionPerformed(new ActionEvent(photoList, ActionEvent.ACTION_PERFORMED, null));
			}
		});

		final ColorMap colorMap = new ColorMap();
		colorMap.addMouseListener(new ColorPickListener(this, colorMap));
		final JButton colorButton = new JButton(ApplicationConfig.getLocalizedString("Gallery.selectColor"));
		colorButton.addActionListener(new SelectColorListener(this));
		final JPanel colorPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		colorPanel.add(colorMap);
		colorPanel.add(colorButton);
		final JPanel previewSide = new JPanel(new BorderLayout());
		previewSide.add(previewPanel, BorderLayout.CENTER);
		previewSide.add(colorPanel, BorderLayout.SOUTH);

		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, listPanel, previewSide);
		splitPane.addComponentListener(new SplitPaneResizeListener(this));
		add(splitPane, BorderLayout.CENTER);
	}

	/**
	 * @return the photo files of the gallery (java.io.File), in name order
	 */
	public final DefaultListModel getModel() {
		return model;
	}

	/**
	 * @return the photo file selected, null for none
	 */
	final File getSelectedPhoto() {
		return (File) photoList.getSelectedValue();
	}

	/**
	 * Empties the gallery and forgets the thumbnails.
	 */
	public final void resetGallery() {
		model.clear();
		thumbnails.clear();
		previewPanel.setImage(null);
	}

	/**
	 * Reads the gallery folder: lists its photos whose name contains the search text (ignoring
	 * case). The selected photo stays selected.
	 */
	public final void refreshGallery() {
		final Object selected = photoList.getSelectedValue();
		final String search = searchField.getText().trim().toLowerCase();
		final File[] files = new File(AppFolders.getFolderPath(35, "gallery")).listFiles();
		model.clear();
		if (files != null) {
			Arrays.sort(files);
			for (int i = 0; i < files.length; i++) {
				final String name = files[i].getName().toLowerCase();
				if (files[i].isFile() && isPhoto(name) && name.indexOf(search) != -1)
					model.addElement(files[i]);
			}
		}
		if (selected != null)
			photoList.setSelectedValue(selected, true);
		if (photoList.getSelectedValue() == null)
			previewPanel.setImage(null);
	}

	/**
	 * Lets the user choose the background colour of the preview.
	 */
	final void selectColor() {
		final Color color = JColorChooser.showDialog(this, ApplicationConfig.getLocalizedString("Gallery.selectColor"),
				previewPanel.getBackground());
		if (color != null)
			setSelectedColor(color);
	}

	/**
	 * Sets the background colour of the preview.
	 */
	final void setSelectedColor(final Color color) {
		previewPanel.setBackground(color);
		previewPanel.repaint();
	}

	/**
	 * @return a thumbnail (ImageIcon) of the texture of the catalog entry, null if it has none
	 */
	final Object processEntry(final EntryHandle handle) {
		final Object key = handle.getProperty("texture");
		final File file = key == null ? null : TextureDatabase.getInstance().getTexture(key.toString());
		return file == null ? null : createThumbnail(file);
	}

	@Override
	public final void valueChanged(final ListSelectionEvent e) {
		if (e.getValueIsAdjusting())
			return;
		final File file = (File) photoList.getSelectedValue();
		previewPanel.setImage(file == null ? null : readImage(file));
	}

	private static boolean isPhoto(final String name) {
		for (int i = 0; i < EXTENSIONS.length; i++)
			if (name.endsWith(EXTENSIONS[i]))
				return true;
		return false;
	}

	private static BufferedImage readImage(final File file) {
		try {
			return ImageIO.read(file);
		} catch (IOException e) {
			log.log(Level.WARNING, "Cannot read " + file, e);
			return null;
		}
	}

	// the image scaled to fit the thumbnail size, null if it cannot be read
	private static ImageIcon createThumbnail(final File file) {
		final BufferedImage image = readImage(file);
		if (image == null)
			return null;
		final double scale = Math.min(1.0, THUMBNAIL_SIZE / (double) Math.max(image.getWidth(), image.getHeight()));
		final int w = Math.max(1, (int) Math.round(image.getWidth() * scale));
		final int h = Math.max(1, (int) Math.round(image.getHeight() * scale));
		return new ImageIcon(image.getScaledInstance(w, h, Image.SCALE_SMOOTH));
	}

	/**
	 * Shows the photo scaled to fit, centred on the background colour.
	 */
	static final class Preview extends JComponent {
		private BufferedImage image;

		Preview() {
			setOpaque(true);
			setBackground(Color.WHITE);
		}

		final void setImage(final BufferedImage image) {
			this.image = image;
			repaint();
		}

		@Override
		protected final void paintComponent(final Graphics g) {
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
			if (image == null)
				return;
			final double scale = Math.min(getWidth() / (double) image.getWidth(), getHeight() / (double) image.getHeight());
			final int w = (int) (image.getWidth() * scale);
			final int h = (int) (image.getHeight() * scale);
			g.drawImage(image, (getWidth() - w) / 2, (getHeight() - h) / 2, w, h, null);
		}
	}

	/**
	 * Shows a photo by its name with its thumbnail.
	 */
	private static final class PhotoRenderer extends DefaultListCellRenderer {
		private final Gallery gallery;

		PhotoRenderer(final Gallery gallery) {
			this.gallery = gallery;
		}

		@Override
		public final Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
			final File file = (File) value;
			super.getListCellRendererComponent(list, file.getName(), index, isSelected, cellHasFocus);
			if (!gallery.thumbnails.containsKey(file))
				gallery.thumbnails.put(file, createThumbnail(file));
			setIcon((ImageIcon) gallery.thumbnails.get(file));
			return this;
		}
	}
}
