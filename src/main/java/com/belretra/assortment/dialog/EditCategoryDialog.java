package com.belretra.assortment.dialog;

import com.belretra.image_converter.ImageConverter;
import com.belretra.parkettstudio.StudioContext;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.FileExtensionFilter;
import com.belretra.util.Log;
import com.belretra.util.Utilities;
import com.sun.media.jai.codec.JPEGEncodeParam;

import esign.BaseDialog;
import esign.Category;
import esign.ErrorIndicator;
import esign.FloorEntry;
import esign.PreviewAccessory;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

import javax.imageio.ImageIO;
import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog for adding, editing or copying a category.
 * 
 */
public class EditCategoryDialog extends BaseDialog implements ActionListener,
		FocusListener, DocumentListener, ListSelectionListener {

	/**
	 * The mode indicates how the category is being edited: 1 = add,
	 * 2 = change, 3 = copy.
	 */
	private int mode;

	private Category category;

	/**
	 * The application context
	 */
	StudioContext gallery;

	private JTextField keyField;

	private JTextField nameField;

	private JLabel previewLabel;

	JTextField previewField;

	private JButton browseButton;

	private JButton okButton;

    private JButton cancelButton;

	private BrowsePreviewAction browseAction = new BrowsePreviewAction(this);

    boolean accepted;

	private ErrorIndicator keyValidator = new ErrorIndicator();

	private ErrorIndicator nameValidator = new ErrorIndicator();

	private ErrorIndicator galleryValidator = new ErrorIndicator();

	private ErrorIndicator[] validators = { keyValidator, nameValidator,
			galleryValidator };

	private String previousPath;

    public EditCategoryDialog(JDialog parent, Category c, boolean copy,
			StudioContext gallery) {
		super(parent, true);
		this.category = c;
		this.gallery = gallery;
		// A null category always means add (1), whatever the copy flag says; otherwise copy
		// selects 3 and plain editing selects 2.
		mode = c == null ? 1 : copy ? 3 : 2;
		updateHeader();
		initComponents();
		// The document listeners are attached only after populating, so filling the fields does
		// not trigger validation on every change; populateFields validates once itself.
		populateFields();
		keyField.getDocument().addDocumentListener(this);
		nameField.getDocument().addDocumentListener(this);
		// The preview field has no document listener, so its path is checked only when focus
		// leaves it, when browsing, on OK, or as a side effect of editing key or name.
		previewField.addFocusListener(this);
		pack();
		setSize(550, 600);
		setLocationRelativeTo(parent);
		// Closing the window goes through close() so the listeners are removed and the result
		// counts as cancelled.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				accepted = false;
				close();
			}
		});
	}

	/**
	 * Returns whether user clicked "OK".
	 */
	public final boolean isOK() {
		return accepted;
	}

	/**
	 * Returns the edited category or <code>null</code> if none was selected.
	 */
	public final Category getCategory() {
		// In add and copy mode this is null until OK is pressed. In change mode it is the original
		// category even after cancel, so callers should check isOK() first.
		return category;
	}

	/**
	 * Updates the title and header of this dialog.
	 */
	@Override
	protected final void updateHeader() {
		String title = null;
		// Copy mode uses the add title, because it creates a new category.
		if (mode == 2) {
			title = ApplicationConfig
					.getLocalizedString("EditCategoryDialog.changeCategory.title");
		} else {
			title = ApplicationConfig
					.getLocalizedString("EditCategoryDialog.addCategory.title");
		}
		setTitle(title);

		title = ApplicationConfig
				.getLocalizedString("EditCategoryDialog.header.text");
		String message = ApplicationConfig
				.getLocalizedString("EditCategoryDialog.header.description");
		String icon = ApplicationConfig
				.getLocalizedString("EditCategoryDialog.header.icon");
		Image img = loadIcon(icon);
		setHeader(title, message, img, 80);
	}

	@Override
	protected final JComponent createContentPanel() {
		JPanel content = new JPanel(new GridBagLayout());

		GridBagConstraints layout = new GridBagConstraints();
		layout.gridx = 0;
		layout.gridy = 0;
		layout.insets.right = 5;
		layout.insets.bottom = 5;
		layout.anchor = GridBagConstraints.WEST;

		previewLabel = new JLabel();
		layout.gridwidth = GridBagConstraints.REMAINDER;
		content.add(previewLabel, layout);

		String text = ApplicationConfig
				.getLocalizedString("EditCategoryDialog.key");
		JLabel label = new JLabel(text);
		layout.gridy++;
		layout.gridwidth = 1;
		layout.fill = GridBagConstraints.HORIZONTAL;
		layout.insets.bottom = 0;
		content.add(label, layout);
		keyField = new JTextField(1);
		layout.gridy++;
		layout.weightx = 1;
		layout.insets.bottom = 10;
		content.add(keyField, layout);

		text = ApplicationConfig.getLocalizedString("EditCategoryDialog.name");
		label = new JLabel(text);
		layout.gridy++;
		layout.gridwidth = 1;
		layout.fill = GridBagConstraints.HORIZONTAL;
		layout.insets.bottom = 0;
		content.add(label, layout);
		nameField = new JTextField(1);
		layout.gridx = 0;
		layout.gridy++;
		layout.insets.bottom = 10;
		content.add(nameField, layout);

		layout.gridx = 0;
		layout.gridy++;
		layout.gridwidth = GridBagConstraints.REMAINDER;
		layout.weightx = 0;
		content.add(new JSeparator(), layout);

		text = ApplicationConfig
				.getLocalizedString("EditCategoryDialog.preview");
		label = new JLabel(text);
		layout.gridy++;
		layout.gridwidth = 1;
		layout.insets.bottom = 0;
		content.add(label, layout);
		previewField = new JTextField(1);
		layout.gridy++;
		layout.weightx = 1;
		layout.insets.bottom = 5;
		content.add(previewField, layout);

		text = ApplicationConfig
				.getLocalizedString("EditCategoryDialog.preview.browse.text");
		browseButton = new JButton(text);
		browseButton.addActionListener(browseAction);
		// This sits on the same row as the preview field, so the button appears to the right of
		// it.
		layout.gridx = 5;
		layout.insets.left = 10;
		layout.weightx = 0;
		content.add(browseButton, layout);

		layout.gridx = 0;
		layout.gridy++;
		layout.weighty = 1.0;
		content.add(Box.createVerticalGlue(), layout);

		return content;
	}

	@Override
	protected final JComponent createButtonPanel() {
		JPanel panel = new JPanel(new GridLayout(1, 2, 5, 5));

		String text = ApplicationConfig.getLocalizedString("OK");
		okButton = new JButton(text);
		okButton.addActionListener(this);
		panel.add(okButton);

		text = ApplicationConfig.getLocalizedString("CANCEL");
		cancelButton = new JButton(text);
		cancelButton.addActionListener(this);
		panel.add(cancelButton);

		// set OK button and make it default button
		setOKButton(okButton);
		getRootPane().setDefaultButton(okButton);
		return panel;
	}

	/**
	 * Loads category preview from the gallery directory.
	 * 
	 * @param relative
	 *            not evaluated; the file is always loaded relative to the
	 *            gallery directory
	 * @param fileName
	 *            name of file that will be loaded or <code>null</code> if no
	 *            file is chosen
	 * 
	 * @return the loaded image or <code>null</code>
	 */
	private Image loadPreview(boolean relative, String fileName) {
		// Null or empty names give no preview. A read error is logged and also yields null, as
		// does a file ImageIO cannot decode.
		if (fileName != null && fileName.length() != 0) {
			File file = new File(gallery.getGalleryDirectory(), fileName);
			BufferedImage image = null;
			try {
				image = ImageIO.read(file);
			} catch (IOException e) {
				Log.log("error reading image " + file + ": " + e.getMessage());
			}
			return image;
		}
		return null;
	}

	/**
	 * Sets the given image as preview image into preview label. If
	 * <code>img</code> is <code>null</code> <i>No Preview</i> will be
	 * shown.
	 * 
	 * @param img
	 *            preview image or <code>null</code> if no preview is
	 *            available
	 */
	private void showPreview(Image img) {
		if (img != null) {
			previewLabel.setIcon(new ImageIcon(img));
			previewLabel.setBorder(null);
			previewLabel.setText(null);
		} else {
			previewLabel.setIcon(null);
			previewLabel.setBorder(new LineBorder(Color.black));
			previewLabel.setText(ApplicationConfig
					.getLocalizedString("EditCategoryDialog.no_preview")); //$NON-NLS-1$
		}
	}

	private void validateInput() {
		String str;
		FloorEntry key;
		File img;

		// check key
		if (mode != 2) { // only for new entries
			if ((str = keyField.getText()) == null || str.equals("")) { //$NON-NLS-1$
				keyValidator.setError(ApplicationConfig
						.getLocalizedString("EditCategoryDialog.error.no_key")); //$NON-NLS-1$
			} else {
				key = new FloorEntry(str);
				// A copy gets a generated key in populateFields, so it normally passes this
				// duplicate check.
				if (gallery.getAssortment().getCategories().find(key) != null) {
					// key already in use
					keyValidator
							.setError(ApplicationConfig
									.getLocalizedString("EditCategoryDialog.error.duplicate_key")); //$NON-NLS-1$
				} else {
					keyValidator.clear();
				}
			}
		}

		// check name
		if ((str = nameField.getText()) == null || str.equals("")) { //$NON-NLS-1$
			nameValidator
					.setError(ApplicationConfig
							.getLocalizedString("EditCategoryDialog.error.no_name")); //$NON-NLS-1$
		} else {
			nameValidator.clear();
		}

		String absPath;

		// check preview file
		img = new File(previewField.getText());
		int errs = 0;
		// Only absolute paths are rejected. An empty path, or a relative path to a missing file,
		// passes here and just shows no preview.
		if (img.isAbsolute()) {
			++errs;

		} // end if
		if (errs > 0) {
			// absolute paths are not accepted, the preview has to be given
			// relative to the gallery directory
			absPath = new File(gallery.getGalleryDirectory())
					.getAbsolutePath();
			str = MessageFormat
					.format(ApplicationConfig
							.getLocalizedString("EditCategoryDialog.error.not_in_gallery_dir"),
							new Object[] { absPath }); //$NON-NLS-1$
			galleryValidator.setError(str);
		} else {
			galleryValidator.clear();
		}

		showValidation(validators);
	}

	@Override
	protected final void populateFields() {
		String str;
		if (category != null) {
			// take data
			keyField.setText(category.getKey().getIdentifier());
			nameField.setText(category.getName());
			previewField.setText(category.getImagePath(0));

		}

		// load preview
		showPreview(loadPreview(true, previewField.getText()));

		if (mode == 3) {
			// try to generate a valid category name
			category = null;

			str = gallery.createUniqueKey(keyField.getText());
			keyField.setText(str);

			str = ApplicationConfig
					.getLocalizedString("EditCategoryDialog.copy.template"); //$NON-NLS-1$
			str = MessageFormat.format(str, new Object[] { nameField.getText() });
			nameField.setText(str);

		} else if (mode == 2) {
			keyField.setEnabled(false);
		}

		// validate input right now
		validateInput();

		// For new entries, errors from the first validation are not shown until the user edits
		// something; in change mode they are shown at once.
		if (mode != 2) {
			setErrorMessage(null);
		}
	}

	/** 
	 * Closes this editor.
	 */
	@Override
	public void close() {
		// Listeners are removed before closing so document and focus events can no longer
		// revalidate a closed dialog.
		keyField.getDocument().removeDocumentListener(this);
		nameField.getDocument().removeDocumentListener(this);
		previewField.removeFocusListener(this);
		super.close();
	}

	// ************************************************************
	// LIST SELECTION INTERFACE
	// ************************************************************

	@Override
	public void valueChanged(ListSelectionEvent e) {
		
	}

	// ************************************************************
	// ACTION LISTENER INTERFACE
	// ************************************************************

	@Override
	public void actionPerformed(ActionEvent e) {
		Object source;

		// ******************************
		// ****** Buttons pressed ******
		// ******************************
		source = e.getSource();
		if (source == okButton) {
			// Enter fires OK while the preview field keeps the focus: its path is taken as on leaving it
			previewField.setText(createSmallPreview(previewField.getText()));
			refreshPreview();
			if (!okButton.isEnabled())
				return;
			accepted = true;
			// Only add and copy mode reach here, since change mode keeps its category. The key is
			// read from the field only in that case.
			if (category == null) {
				category = new Category(keyField.getText());
			}
			// fill category
			category.setName(nameField.getText());
			// The path is stored with '/' separators whatever the platform, e.g. "woods\oak.jpg"
			// becomes "woods/oak.jpg" on Windows.
			category.setImagePath(
					0,
					previewField.getText().replace(File.separatorChar, '/'));
			close();
		} else if (source == cancelButton) {
			accepted = false;
			close();
		}
	}

	// ************************************************************
	// DOCUMENT LISTENER INTERFACE
	// ************************************************************

	@Override
	public void changedUpdate(DocumentEvent event) {
		
	}

	@Override
	public void insertUpdate(DocumentEvent event) {
		validateInput();
	}

	@Override
	public void removeUpdate(DocumentEvent event) {
		validateInput();
	}

	// ************************************************************
	// FOCUS LISTENER INTERFACE
	// ************************************************************

	@Override
	public void focusGained(FocusEvent ev) {
		if (ev.getSource() == previewField) {
			previousPath = previewField.getText();
			if (previousPath == null)
				previousPath = ""; //$NON-NLS-1$
		}
	}

	@Override
	public void focusLost(FocusEvent e) {
		String path;

		if (e.getSource() == previewField) {
			path = previewField.getText();
			// Nothing happens if the text is unchanged since focus was gained, so tabbing through
			// the field does not regenerate a thumbnail.
			if (!previousPath.equals(path)) {
				// An absolute path to an existing file is replaced by the name of a thumbnail
				// created in the gallery directory; any other text comes back unchanged.
				path = createSmallPreview(path);
				if (!path.equals(previewField.getText())) {
					previewField.setText(path);
				}
				refreshPreview();
			}
		}
	}

	/**
	 * Creates a small 40x40 JPEG preview of the given image inside the
	 * gallery directory.
	 * 
	 * @param path
	 *            the source image file
	 * 
	 * @return <code>path</code> unchanged if it is not an absolute path to an
	 *         existing file, else the name of the small preview file relative
	 *         to the gallery directory
	 */
	protected final String createSmallPreview(String path) {
		File img, small;
		int idx;
		RenderedOp op1, op2;
		ImageConverter ic;
		JPEGEncodeParam ep;

		// Relative names and missing files skip the conversion entirely. The returned path then is
		// the input, which validateInput may still reject if absolute.
		img = new File(path);
		// process absolute path
		if (img.isAbsolute() && img.isFile()) {
			// new relative path: name without extension and with "_small.jpg"
			// appended
			path = img.getName();
			// Only the last extension is cut, e.g. "/photos/oak.plank.png" gives
			// "oak.plank_small.jpg", and "scan" gives "scan_small.jpg". The source directory is
			// dropped; a name already in the gallery gets a number, e.g. "scan_2_small.jpg".
			idx = path.lastIndexOf('.');
			if (idx != -1) {
				path = path.substring(0, idx);
			}
			String name = path;
			for (int n = 2; new File(gallery.getGalleryDirectory(), path + "_small.jpg").exists(); n++)
				path = name + "_" + n;
			path += "_small.jpg";
			small = new File(gallery.getGalleryDirectory(), path);
			// create JAI operation to load image file
			op1 = JAI.create("fileload", img.getAbsolutePath());
			// start image converter
			ic = new ImageConverter();
			ic.setTargetSize(40, 40);
			op1 = ic.resizeImage(op1, true);
			// create JAI operation to store image file
			ep = new JPEGEncodeParam();
			ep.setQuality(0.9f);
			op2 = JAI.create("filestore", op1, small
					.getAbsolutePath(), "jpeg", ep);
			// Both operations are disposed once the file is written.
			op1.dispose();
			op2.dispose();
		}
		return path;
	}

	/**
	 * Loads the preview image as set within the preview text field. Afterwards
	 * the image is shown at the preview label.
	 */
	protected final void refreshPreview() {
		Image img = loadPreview(true, previewField.getText());
		showPreview(img);
		validateInput();
	}

	public static class BrowsePreviewAction implements ActionListener {

		private EditCategoryDialog dialog;

		public BrowsePreviewAction(EditCategoryDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			String path, rel;
			File base;
			JFileChooser fc;
			int answer;

			rel = dialog.previewField.getText();

			// open file chooser
			base = new File(dialog.gallery.getGalleryDirectory());
			// The chooser opens at the current preview inside the gallery, or at the gallery
			// directory when the field is empty.
			if (rel != null && !rel.equals("")) { //$NON-NLS-1$
				path = base.getAbsolutePath() + File.separator + rel;
			} else {
				path = base.getAbsolutePath();
			}
			fc = new JFileChooser(path);
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fc.addChoosableFileFilter(new FileExtensionFilter(new String[] {
					"jpg", "jpeg", "png", "gif" }));
			fc.setAccessory(new PreviewAccessory(fc));

			answer = fc.showOpenDialog(dialog);
			if (answer == JFileChooser.APPROVE_OPTION) {
				// path of the chosen file relative to the gallery directory
				path = Utilities.getRelativePath(base, fc.getSelectedFile());
				// A null relative path means the chosen file lies outside the gallery. Only then
				// is a thumbnail made, so a file chosen inside the gallery is used at its full
				// size.
				if (path == null) {
					// file lies outside the gallery: create a small preview there
					path = fc.getSelectedFile().getAbsolutePath();
					path = dialog.createSmallPreview(path);
				}

				dialog.previewField.setText(path);
				// This reloads the image and revalidates, because setting the text of the preview
				// field triggers no validation on its own.
				dialog.refreshPreview();
			}
		}
	}
}
