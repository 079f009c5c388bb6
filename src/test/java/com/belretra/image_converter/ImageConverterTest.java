package com.belretra.image_converter;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.plugins.tiff.TIFFTag;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageConverterTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Filling a wide target crops the scaled image to the target, so no padding remains. */
	@Test
	public void fillCropCoversANonSquareTarget() throws Exception {
		File dir = folder.getRoot();
		File input = new File(dir, "photo.png");
		BufferedImage photo = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		Graphics g = photo.getGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 200, 200);
		g.dispose();
		ImageIO.write(photo, "png", input);

		ImageConverter converter = new ImageConverter();
		converter.setTargetSize(100, 50);
		converter.setInterpolation(1);
		File png = converter.convertToPng(input, dir, "photo", 1.0);

		BufferedImage result = ImageIO.read(new File(dir, png.getName()));
		assertEquals(100, result.getWidth());
		assertEquals(50, result.getHeight());
		assertEquals(0xffffffff, result.getRGB(90, 25));
	}

	/** Without a target size an unrotated image is cropped to the ratio, keeping its full other side. */
	@Test
	public void cropKeepsTheFullWidthOrHeight() throws Exception {
		File input = new File(folder.getRoot(), "wide.png");
		ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "png", input);
		File dir = folder.newFolder("out");
		ImageConverter converter = new ImageConverter();

		BufferedImage wider = ImageIO.read(new File(dir, converter.convertToPng(input, dir, "wide", 3.0).getName()));
		assertEquals(400, wider.getWidth());
		assertEquals(133, wider.getHeight());
		BufferedImage narrower = ImageIO.read(new File(dir, converter.convertToPng(input, dir, "wide", 1.5).getName()));
		assertEquals(300, narrower.getWidth());
		assertEquals(200, narrower.getHeight());
		// -1: no ratio requested
		BufferedImage whole = ImageIO.read(new File(dir, converter.convertToPng(input, dir, "wide", -1).getName()));
		assertEquals(400, whole.getWidth());
		assertEquals(200, whole.getHeight());
	}

	/** A TIFF resolution is a fraction: 601/2 dots per inch is 300.5 dpi. */
	@Test
	public void tiffResolutionIsNumeratorOverDenominator() throws Exception {
		BufferedImage image = new BufferedImage(601, 300, BufferedImage.TYPE_INT_RGB);
		ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
		TIFFDirectory tags = TIFFDirectory.createFromMetadata(
				writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), writer.getDefaultWriteParam()));
		BaselineTIFFTagSet base = BaselineTIFFTagSet.getInstance();
		tags.addTIFFField(new TIFFField(base.getTag(BaselineTIFFTagSet.TAG_RESOLUTION_UNIT), 2));
		long[][] resolution = { { 601, 2 } };
		tags.addTIFFField(new TIFFField(base.getTag(BaselineTIFFTagSet.TAG_X_RESOLUTION), TIFFTag.TIFF_RATIONAL, 1, resolution));
		tags.addTIFFField(new TIFFField(base.getTag(BaselineTIFFTagSet.TAG_Y_RESOLUTION), TIFFTag.TIFF_RATIONAL, 1, resolution));
		File input = new File(folder.getRoot(), "scan.tif");
		ImageOutputStream out = ImageIO.createImageOutputStream(input);
		writer.setOutput(out);
		writer.write(new IIOImage(image, null, tags.getAsMetadata()));
		out.close();

		double[] sizes = new double[6];
		new ImageConverter().convertImage(input, folder.newFolder("out"), sizes);
		assertEquals(300.5, sizes[2], 1e-9);
		assertEquals(300.5, sizes[3], 1e-9);
		assertEquals(50.8, sizes[4], 1e-9);
	}
}
