/*
 * Tests for the category dialog, each building it inside onEventThread so that Swing runs on the
 * event thread. Before each test, a gallery in a temporary folder gets the category "oak". The
 * helper fields() finds the text fields in component order, and the tests depend on that order:
 * key, name, preview. Thumbnail files are checked after the event-thread block returns.
 */
package com.belretra.assortment.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belretra.parkettstudio.StudioContext;

import esign.Category;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The category dialog, made (on the event thread) but not shown.
 */
public class EditCategoryDialogTest {

	/**
	 * Deleted after each test; it holds the gallery and the sample images.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private StudioContext gallery;
	private Category oak;

	@Before
	public void galleryWithOak() throws Exception {
		// The gallery directory lies in the temporary folder, so the thumbnails the dialog writes
		// land there.
		gallery = new StudioContext(folder.newFolder("gallery").getPath());
		oak = new Category("oak");
		oak.setName("Oak");
		// An existing key is needed both for the duplicate-key check and as the source of the
		// copy.
		gallery.getAssortment().getCategories().add(oak);
	}

	private static void onEventThread(Runnable r) throws Throwable {
		try {
			// invokeAndWait wraps anything thrown by run in InvocationTargetException; rethrowing
			// the cause makes the AssertionError itself fail the test.
			EventQueue.invokeAndWait(r);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	/** @return the text fields of the dialog: key, name, preview */
	private static List fields(Container c, List fields) {
		// Depth-first in component order; nested containers are searched in place, so fields keep
		// their layout order.
		for (int i = 0; i < c.getComponentCount(); i++) {
			Component child = c.getComponent(i);
			if (child instanceof JTextField)
				fields.add(child);
			else if (child instanceof Container)
				fields((Container) child, fields);
		}
		return fields;
	}

	@Test
	public void refusesAnEmptyAndADuplicateKey() throws Throwable {
		onEventThread(new Runnable() {
			public void run() {
				// A null category and a false copy flag make the dialog create a new category.
				EditCategoryDialog dialog = new EditCategoryDialog((JDialog) null, null, false, gallery);
				List fields = fields(dialog.getContentPane(), new ArrayList());
				JTextField key = (JTextField) fields.get(0);
				JButton ok = dialog.getRootPane().getDefaultButton();

				((JTextField) fields.get(1)).setText("Maple");
				// A name alone does not enable OK while the key is empty; "oak" is refused as
				// taken, while "maple" is free.
				assertFalse(ok.isEnabled());
				key.setText("oak");
				assertFalse(ok.isEnabled());
				key.setText("maple");
				assertTrue(ok.isEnabled());
				ok.doClick();
				assertTrue(dialog.isOK());
				assertEquals("maple", dialog.getCategory().getKey().getIdentifier());
				assertEquals("Maple", dialog.getCategory().getName());
			}
		});
	}

	/** A new category whose preview path is typed and confirmed with Enter: its field keeps the focus. */
	private EditCategoryDialog typedPreview(String path) {
		EditCategoryDialog dialog = new EditCategoryDialog((JDialog) null, null, false, gallery);
		List fields = fields(dialog.getContentPane(), new ArrayList());
		((JTextField) fields.get(0)).setText("walnut");
		((JTextField) fields.get(1)).setText("Walnut");
		((JTextField) fields.get(2)).setText(path);
		// Clicking the default button stands for pressing Enter in the preview field.
		dialog.getRootPane().getDefaultButton().doClick();
		return dialog;
	}

	@Test
	public void okTakesATypedPreviewPathAsLeavingItsFieldDoes() throws Throwable {
		final File photo = new File(folder.getRoot(), "walnut.png");
		ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "png", photo);
		onEventThread(new Runnable() {
			public void run() {
				// A path to a missing file leaves the dialog not confirmed.
				assertFalse(typedPreview(new File(folder.getRoot(), "missing.png").getAbsolutePath()).isOK());
				EditCategoryDialog dialog = typedPreview(photo.getAbsolutePath());
				assertTrue(dialog.isOK());
				// The thumbnail is named after the source file's base name with "_small.jpg".
				assertEquals("walnut_small.jpg", dialog.getCategory().getImagePath(0));
			}
		});
		assertTrue(new File(gallery.getGalleryDirectory(), "walnut_small.jpg").isFile());
	}

	@Test
	public void copyGetsAFreeKeyAndAThumbnailInTheGallery() throws Throwable {
		final File photo = new File(folder.getRoot(), "oak.plank.png");
		ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "png", photo);
		onEventThread(new Runnable() {
			public void run() {
				// The copy flag with oak as source gives the new key the first free suffix,
				// "oak_1".
				EditCategoryDialog dialog = new EditCategoryDialog((JDialog) null, oak, true, gallery);
				List fields = fields(dialog.getContentPane(), new ArrayList());
				assertEquals("oak_1", ((JTextField) fields.get(0)).getText());
				// Only the last extension is cut off: "oak.plank.png" gives "oak.plank_small.jpg".
				assertEquals("oak.plank_small.jpg", dialog.createSmallPreview(photo.getAbsolutePath()));
				dialog.close();
			}
		});
		BufferedImage small = ImageIO.read(new File(gallery.getGalleryDirectory(), "oak.plank_small.jpg"));
		// The test expects the 120 by 80 source to yield a 40 by 40 thumbnail.
		assertEquals(40, small.getWidth());
		assertEquals(40, small.getHeight());
	}
}
