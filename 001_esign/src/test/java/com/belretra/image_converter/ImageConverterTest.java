package com.belretra.image_converter;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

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
}
