package com.belretra.image_converter;

import com.belretra.util.ImageInfo;
import com.sun.jimi.core.Jimi;
import com.sun.jimi.core.JimiException;
import com.sun.jimi.core.JimiReader;
import com.sun.jimi.core.raster.JimiRasterImage;
import com.sun.media.jai.codec.FileSeekableStream;
import com.sun.media.jai.codec.TIFFDirectory;
import com.sun.media.jai.codec.TIFFField;

import java.awt.RenderingHints;
import java.awt.image.IndexColorModel;
import java.awt.image.renderable.ParameterBlock;
import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.media.jai.BorderExtender;
import javax.media.jai.JAI;
import javax.media.jai.KernelJAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;
import javax.media.jai.operator.TransposeDescriptor;

/**
 * <p>Title: ImageConverter</p>
 * <p>Description: Utility class to convert images </p>
 */
public class ImageConverter {

    /**
     * The extension order below matters: convertImage and readImageInfo use the array index as the
     * file type (0-3 copied, 4-5 TIFF, 6 BMP).
     */
    private static Logger log = Logger.getLogger("com.belretra.image_converter.ImageConverter");

    // supported input image extensions
    private static String[] supportedExtensions =
    { ".gif", ".jpg", ".jpeg", ".png", ".tif", ".tiff", ".bmp" };

    /**
     * 0 scales the image to fit inside the target; above 0 it scales to fill the target and crops
     * the excess.
     */
    private int interpolation = 0;

    // target image size
    private int imageWidth = -1;
    /**
     * Size of the last loaded image before rotation; -1 on the target fields means no target was
     * set.
     */
    private int imageHeight = -1;
    private int targetWidth = -1;
    private int targetHeight = -1;
    /**
     * 1 rotates landscape images by 90 degrees, 2 rotates portrait images, 0 never rotates.
     */
    private int orientation = 0;

    // Gaussian kernels, from 3x3 to 11x11
    private KernelJAI[] kernels = null;

    /**
     * Sets the bitmap target size (in pixels).
     * @param width target image width
     * @param height target image height
     */
    public final void setTargetSize(final int width, final int height) {
        targetWidth = width;
        targetHeight = height;
    }

    /**
     * Sets the bitmap orientation mode.
     * @param mode orientation mode, 0 to 2
     */
    public final void setOrientation(final int mode) {
        // Out-of-range values are ignored and the previous mode is kept.
        if (mode >= 0 && mode <= 2) {
            orientation = mode;
        }
    }

    /**
     * Sets the interpolation type to use when resizing.
     * @param type the interpolation type, 0 to 3
     */
    public final void setInterpolation(final int type) {
        if (type >= 0 && type <= 3) {
            interpolation = type;
        }
    }

    /**
     * Creates thumbnail image from given input file.
     * @param input File object
     * @param dir output directory factory
     * @param base unique name base
     * @param ratio image ratio
     * @return File object (relative path) that could be added to document bag
     */
    public final File convertToPng(final File input, final File dir,
            final String base, final double ratio) {

        // replace file extension with ".png"
        final String originalName = input.getName();
        String pngFileName;
        // Only the last extension is replaced, so "a.b.tif" becomes "a.b.png".
        final int pos = originalName.lastIndexOf(".");
        if (pos != -1) {
            pngFileName = originalName.substring(0, pos) + ".png";
        } else {
            pngFileName = originalName + ".png";
        }
        // The returned file holds only the name; the PNG itself is written under dir.
        final File output = new File(pngFileName);
        final File pngFile = new File(dir, pngFileName);

        // original input image
        RenderedOp fileOp = JAI.create("fileload", input.getAbsolutePath());
        // disposed at the end, which releases the input file
        final RenderedOp loadOp = fileOp;
        RenderingHints hints = new RenderingHints(JAI.KEY_BORDER_EXTENDER,
                        BorderExtender.createInstance(1));
        RenderedOp result = null;
        imageWidth = fileOp.getWidth();
        imageHeight = fileOp.getHeight();

        // orientation flag
        boolean isRotated = false;
        // A ratio of -1 means rotation follows the image's own shape rather than the requested
        // ratio.
        if (ratio != -1) {
            if ((orientation == 1 && ratio < 1)
                    || (orientation == 2 && ratio > 1)) {
                isRotated = true;
            }
        } else {
            if ((orientation == 1 && imageHeight < imageWidth)
                    || (orientation == 2 && imageWidth < imageHeight)) {
                isRotated = true;
            }
        }
        if (isRotated) {
            ParameterBlock p = new ParameterBlock();
            p.addSource(fileOp);
            p.add(TransposeDescriptor.ROTATE_90);
            fileOp = JAI.create("transpose", p, hints);
        }

        // crop to correct aspect ratio
        result = fileOp;

        boolean isXcropped;

        // Compares the requested ratio with width/height of the possibly rotated image.
        if (ratio > ((double) result.getWidth() / (double) result.getHeight())) {
            isXcropped = true;
        } else {
            isXcropped = false;
        }

        // number of pixels to crop away
        long cropPixels;

        if (ratio == -1) {
            cropPixels = 0; // no requested ratio: the image keeps its own
        } else if (isXcropped) {
            cropPixels = Math.abs(Math.round(result.getWidth() / ratio - result.getHeight()));
        } else {
            cropPixels = Math.abs(Math.round(ratio * result.getHeight() - result.getWidth()));
        }

        float cropywidth = imageHeight - cropPixels;
        float cropxwidth = imageWidth - cropPixels;

        // The crop always starts at the top-left corner (0,0); width and height depend on rotation
        // and crop direction.
        ParameterBlock cropP = new ParameterBlock();
        cropP.addSource(result);
        cropP.add((float) 0);
        cropP.add((float) 0);
        if (isRotated) {
            if (isXcropped) {
                cropP.add((float) imageHeight);
                cropP.add(cropxwidth);
            } else {
                cropP.add(cropywidth);
                cropP.add((float) imageWidth);
            }
        } else {
            if (isXcropped) {
                cropP.add((float) imageWidth);
                cropP.add(cropywidth);
            } else {
                cropP.add(cropxwidth);
                cropP.add((float) imageHeight);
            }
        }
        // crop(inputImg, start_x, start_y, width_x, height_y, new RenderingHints(null)
        RenderedOp cropOp = JAI.create("crop", cropP, null);

        // rescale to target bitmap size and center
        float xScale = 1;
        // Each factor is only used through min/max below, so the pairing of axes does not change
        // the chosen scale.
        if (targetHeight != -1) {
            xScale = (float) targetHeight / (float) cropOp.getHeight();
        }
        float yScale = 1;
        if (targetWidth != -1) {
            yScale = (float) targetWidth / (float) cropOp.getWidth();
        }

        // set when the scaled image is padded with a border
        boolean isPadded = false;

        // With no target size set, blurring, scaling and padding are skipped entirely.
        if (xScale != 1 || yScale != 1) {

            // scale to fit the target (interpolation = 0)
            // or to fill it and crop afterwards (interpolation > 0)
            float scale = Math.min(xScale, yScale);

            // The larger factor covers the whole target, and the crop below removes the overflow.
            if (interpolation > 0) {
                scale = Math.max(xScale, yScale);
            }

            // setup Gaussian kernel
            if (kernels == null) {
                // 5 kernels from 3x3 to 11x11
                kernels = new KernelJAI[5];

                for (int i = 0; i < kernels.length; i++) {
                    kernels[i] = createGaussianKernel(i + 1);
                }
            }

            // The blur grows with the reduction: scale 0.25 gives 4 (9x9 kernel), scale 0.1 gives
            // 10, clamped to 5 (11x11), and enlarging gives 1 (3x3).
            int threshold = (int) (1 / scale);

            if (threshold < 1) {
                threshold = 1;
            }

            if (threshold > kernels.length) {
                threshold = kernels.length;
            }

            // apply Gaussian convolution kernel
            // convolve(inputImg, new KernelJAI(), new RenderingHints(null)
            ParameterBlock blurParam = new ParameterBlock();
            blurParam.addSource(cropOp);
            blurParam.add(kernels[threshold - 1]);

            // Blurring before the downscale limits aliasing.
            cropOp = JAI.create("convolve", blurParam, hints);

            // rescale to target dimensions
            // scale(inputImg, xScale, yScale, xTrans, yTrans, interpolation, new RenderingHints(null)
            ParameterBlock scaleParam = new ParameterBlock();
            scaleParam.addSource(cropOp);
            // The same factor on both axes keeps the aspect ratio.
            scaleParam.add(scale);
            scaleParam.add(scale);
            scaleParam.add((float) 0);
            scaleParam.add((float) 0);

            cropOp = JAI.create("scale", scaleParam, hints);

            // crop if needed
            if (interpolation > 0) {
                // crop(inputImg, start_x, start_y, width_x, height_y, new RenderingHints(null)
                ParameterBlock cropScaledImgParam = new ParameterBlock();
                cropScaledImgParam.addSource(cropOp);
                cropScaledImgParam.add((float) 0);
                cropScaledImgParam.add((float) 0);
                cropScaledImgParam.add((float) targetWidth);
                cropScaledImgParam.add(((float) targetHeight));

                cropOp = JAI.create("crop", cropScaledImgParam, null);
            }

            // center scaled image to targetWidth x targetHeight dimensions
            if (targetWidth != cropOp.getWidth() || targetHeight != cropOp.getHeight()) {
                // The slack is split on both axes, with the odd pixel at the right and at the bottom
                // (a 5-pixel gap gives 2 above, 3 below).
                int i_left = (targetWidth - cropOp.getWidth()) / 2;
                int i_right = (targetWidth - cropOp.getWidth()) - i_left;
                int i_up = (targetHeight - cropOp.getHeight()) / 2;
                int i_down = (targetHeight - cropOp.getHeight()) - i_up;

                // add(rendImageSource, leftPad, rightPad, topPad, bottomPad, borderExtender, new RenderingHints(null))
                ParameterBlock bbX = new ParameterBlock();
                bbX.addSource(cropOp);
                bbX.add(i_left);
                bbX.add(i_right);
                bbX.add(i_up);
                bbX.add(i_down);
                bbX.add
                    (BorderExtender.createInstance(BorderExtender.BORDER_ZERO));
                // Zero-valued padding; isPadded later makes palette entry 0 transparent.
                cropOp = JAI.create("border", bbX, null);
                isPadded = true;

            }
        }

        byte[] trans = null;


        // need to be converted from direct color to indexed
        if (!(cropOp.getColorModel() instanceof IndexColorModel))
        {
            // drop the alpha channel
            if (cropOp.getNumBands() > 3) {
                // bandSelect(inputImg, new int[] { 0,1,2}, new RenderingHints(null) )
                ParameterBlock selParam = new ParameterBlock();
                selParam.addSource(cropOp);
                final int[] bandIndices = { 0, 1, 2 };
                selParam.add(bandIndices);
                cropOp = JAI.create("bandselect", selParam, null);
            }

            // transform to indexed image
            // ColorQuantizerDescriptor.create(CompositeImage, ColorSpace, numberOfColors,
            // quantAlgorithm, ditherFlag, roiImage, sampleSize, rh)
            ParameterBlock param = new ParameterBlock();
            param.addSource(cropOp);
            // OCTTREE_QUANTIZER, PSUEDO_COLOR_COLOR_SPACE, 256,
            // ColorQuantizerDescriptor.QUANTIZE_OCTTREE, Boolean.FALSE, null, new Integer(4))
            cropOp = JAI.create("colorquantizer", param, null);


            // set transparency for indexed image
            if (isPadded) {
                // all palette entries opaque except the first one
                trans =
                    new byte[((IndexColorModel) cropOp.getColorModel())
                        .getMapSize()];
                for (int i = trans.length - 1; i >= 0; i--) {
                    trans[i] = (byte) 255;
                }
                // 255 is fully opaque and 0 fully transparent in the PNG palette alpha.
                trans[0] = 0;
            }
        }

        final String dstName = pngFile.getAbsolutePath();

        // encoding to PNG
        com.sun.media.jai.codec.PNGEncodeParam trasparencypng = null;
        // Always a palette PNG; transparency is set only for padded, quantized images.
        trasparencypng = new com.sun.media.jai.codec.PNGEncodeParam.Palette();

        if (trans != null) {
            ((com.sun.media.jai.codec.PNGEncodeParam.Palette) trasparencypng)
                .setPaletteTransparency
                (trans);
        }
        // filestore(rendImageSource, name, format, new RenderingHints(null))
        result =
            JAI.create("filestore", cropOp, pngFile.getAbsolutePath(), "png",
                trasparencypng);

        cropOp.dispose();
        result.dispose();
        loadOp.dispose();

        // The caller must resolve this name against dir.
        return output;

    }

    /**
     * Resize image.
     * @param fileOp input image
     * @param keepAspectRatio not used
     * @return resized image
     */
    public final RenderedOp resizeImage(RenderedOp fileOp, boolean keepAspectRatio) {

        RenderingHints hints = new RenderingHints(JAI.KEY_BORDER_EXTENDER,
                        BorderExtender.createInstance(1));

        imageWidth = fileOp.getWidth();
        imageHeight = fileOp.getHeight();

        // orientation flag
        boolean isRotated = false;
        // Rotation here depends only on the image shape.
        if ((orientation == 1
                && imageHeight < imageWidth)
                || (orientation == 2
                && imageWidth < imageHeight))
        {
            isRotated = true;
        }

        if (isRotated) {
            ParameterBlock p = new ParameterBlock();
            p.addSource(fileOp);
            p.add(TransposeDescriptor.ROTATE_90);
            fileOp = JAI.create("transpose", p, hints);
        }

        // crop to correct aspect ratio
        // scale factors needed to reach the target size
        float xRatio = (float) targetWidth / fileOp.getWidth();
        float yRatio = (float) targetHeight / fileOp.getHeight();

        // crop correct part of the image
        float cropywidth = fileOp.getHeight();
        float cropxwidth = fileOp.getWidth();

        // Example: a 300x400 image to target 100x50 gives xRatio 0.33 and yRatio 0.125, so the
        // crop height is 50*300/100 = 150 (integer division).
        if (xRatio > yRatio) {
            // top and bottom are equal
            cropywidth =
                targetHeight * fileOp.getWidth() / targetWidth;
        } else {
            // left and right are equal
            cropxwidth =
                targetWidth * fileOp.getHeight() / targetHeight;
        }

        ParameterBlock cropP = new ParameterBlock();
        cropP.addSource(fileOp);
        // Unlike convertToPng, this crop is centered: the example above keeps rows 125 to 275.
        cropP.add((fileOp.getWidth() - cropxwidth) / 2f);
        cropP.add((fileOp.getHeight() - cropywidth) / 2f);
        cropP.add(cropxwidth);
        cropP.add(cropywidth);
        RenderedOp cropOp = JAI.create("crop", cropP, hints);
        float xScale = 1f;
        if (targetWidth != -1) {
            xScale = (float) targetWidth / (float) cropOp.getWidth();
        }
        float yScale = 1f;
        if (targetHeight != -1) {
            yScale = (float) targetHeight / (float) cropOp.getHeight();
        }
        if (xScale != 1 || yScale != 1) {

            // Always fits inside the target; interpolation is not consulted here.
            float scale = Math.min(xScale, yScale);

            // setup isotropic Gaussian kernel
            if (kernels == null) {
                kernels = new KernelJAI[5];

                for (int i = 0; i < kernels.length; i++) {
                    kernels[i] = createGaussianKernel(i + 1);
                }
            }

            // Same kernel choice as in convertToPng: the integer of 1/scale clamped to 1-5.
            int threshold = (int) (1 / scale);

            if (threshold < 1) {
                threshold = 1;
            }
            if (threshold > kernels.length) {
                threshold = kernels.length;
            }

            // convolve(inputImg, new KernelJAI(), new RenderingHints(null)
            ParameterBlock blurParam = new ParameterBlock();
            blurParam.addSource(cropOp);
            blurParam.add(kernels[threshold - 1]);
            cropOp = JAI.create("convolve", blurParam, hints);

            // scale(inputImg, xScale, yScale, xTrans, yTrans, interpolation, new RenderingHints(null)
            ParameterBlock scaleParam = new ParameterBlock();
            scaleParam.addSource(cropOp);
            scaleParam.add(scale);
            scaleParam.add(scale);
            scaleParam.add((float) 0);
            scaleParam.add((float) 0);

            cropOp = JAI.create("scale", scaleParam, hints);

            // center scaled image to targetWidth x targetHeight dimensions
            if (targetWidth != cropOp.getWidth() || targetHeight != cropOp.getHeight()) {
                int i_left = (targetWidth - cropOp.getWidth()) / 2;
                int i_right = (targetWidth - cropOp.getWidth()) - i_left;
                int i_up = (targetHeight - cropOp.getHeight()) / 2;
                int i_down = (targetHeight - cropOp.getHeight()) - i_up;

                // add(rendImageSource, leftPad, rightPad, topPad, bottomPad, borderExtender, new RenderingHints(null))
                ParameterBlock bbX = new ParameterBlock();
                bbX.addSource(cropOp);
                bbX.add(i_left);
                bbX.add(i_right);
                bbX.add(i_up);
                bbX.add(i_down);
                bbX.add(
                    BorderExtender.createInstance(BorderExtender.BORDER_ZERO));
                cropOp = JAI.create("border", bbX, null);
            }
        }

        return cropOp;
    }

    /**
     * Returns a separable Gaussian blur kernel of size (2 * level + 1)
     * in both directions; the kernel values are normalized to sum to one.
     * @param level value 1 === 3x3, 2=== 5x5, 3 === 7x7
     * @return a KernelJAI object with a KernelJAI(blurImgSize, blurImageSize,
     * halvedblurImgSize, halvedblurImgSize, blurImg)
     */
    private static KernelJAI createGaussianKernel(final int level) {

        // Levels 1 to 5 give sizes 3 to 11, with the center at index level.
        final int blurImageSize = (level * 2) + 1;
        final int halvedblurImgSize = level;
        final int jumpSize = 1;

        // Weights are exp(-y^2 / level^2), so larger levels spread wider.
        final float d = 1f / (level * level);

        final float[] blurImg = new float[blurImageSize];
        float sum = 0;
        for (int ypos = 0; ypos < blurImageSize; ypos += jumpSize) {
            final float y = ypos - halvedblurImgSize;
            blurImg[ypos] =
                (float) Math.exp(-y * y * d);
            sum += blurImg[ypos];
        }

        // Normalizing to a sum of 1 keeps overall brightness; level 1 gives about 0.212, 0.576,
        // 0.212.
        sum = 1 / sum;
        for (int k = 0; k < blurImg.length; k++) {
            blurImg[k] *= sum;
        }

        // The same 1-D array is used horizontally and vertically, making the kernel separable.
        return new KernelJAI(blurImageSize, blurImageSize, halvedblurImgSize,
                halvedblurImgSize, blurImg, blurImg);
    }

    /**
     * Copies the input file into the output directory, converting TIFF and
     * BMP images to JPEG, and reads the image size information.
     * @param input File object
     * @param dir output directory factory
     * @param sizes array receiving the image size information
     * @return File object (relative path) that could be added to document bag
     */
    public final File convertImage(final File input, final File dir, final double[] sizes) {

        // original input image extension
        final String originalName = input.getName().toLowerCase();
        // Matching uses the lowercased name, so ".TIF" and ".tif" are both accepted.
        int i;
        for (i = 0; i < supportedExtensions.length; i++) {
            if (originalName.endsWith(supportedExtensions[i])) {
                break;
            }
        }
        // Unsupported extensions return null without writing anything or touching sizes.
        if (i >= supportedExtensions.length) {
            return null;
        }

        final File output;
        PlanarImage inputImg = null;

        // The copy keeps the original name and case.
        if (i <= 3) {
            // direct copy if GIF, JPG, JPEG, PNG
            // resolution must be obtained using ImageInfo
            output = new File(input.getName());
            copyFile(input, new File(dir, input.getName()));
            readImageInfo(i, null, input, sizes);
        } else {
            // replace file extension with ".jpg"
            String inputName = input.getName();
            // Trims by extension length, so case is kept: "Scan.TIFF" becomes "Scan.jpg".
            String jpgFileName =
                inputName.substring(0, inputName.length() - supportedExtensions[i].length()) + ".jpg";

            output = new File(jpgFileName);
            File jpgFile = new File(dir, jpgFileName);

            // load using Java Advanced Imaging
            inputImg = JAI.create("fileload", input.getAbsolutePath());

            // encode into JPEG format
            com.sun.media.jai.codec.JPEGEncodeParam pars =
                new com.sun.media.jai.codec.JPEGEncodeParam();
            pars.setQuality(0.8f);
            // filestore(rendImageSource, name, format, new RenderingHints(null))
            RenderedOp result =
                JAI.create("filestore", inputImg, jpgFile.getAbsolutePath(), "jpeg", pars);

            // BMP also passes the loaded image, but readImageInfo uses it only for TIFF types 4
            // and 5.
            readImageInfo(i, inputImg, input, sizes);

            // clean up resources
            inputImg.dispose();
            result.dispose();
        }

        return output;
    }

    /**
     * Copies file from source into destination.
     * @param source file to copy
     * @param destination target file
     */
    public static void copyFile(final File source, final File destination) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(source);
            // An existing destination file is overwritten.
            out = new FileOutputStream(destination);

            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
        } catch (Throwable t) {
            // Any failure reaches the caller unchecked.
            throw rethrow(t);
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * Reads image info, if non raster image (PNG, GIF, JPG) use ImageInfo.
     * @param type index of the file extension in the supported extensions
     * @param pi loaded image, or <code>null</code>
     * @param input image file
     * @param info array must be a <code>double</code>[6], containing:
     *             width, height, x resolution, y resolution,
     *             physical width in mm, physical height in mm
     * @return <code>true</code> if info successful read
     */
    private static boolean readImageInfo(final int type, final PlanarImage pi, final File input, final double[] info) {
        // array of doubles
        info[0] = -1; //imageWidth
        // Everything starts at -1 so a failed read returns false with -1 markers and no defaults.
        info[1] = -1; //imageHeight
        info[2] = -1; //resolution in dpi on x axes
        info[3] = -1; //resolution in dpi on y axes
        info[4] = -1; //physical width in mm
        info[5] = -1; //physical height in mm

        if (pi != null && (type == 4 || type == 5)) {
            // TIFF image: size from JAI, resolution from the TIFF tags
            info[0] = pi.getWidth();
            info[1] = pi.getHeight();

            // read resolution
            double[] tr = readTiffResolution(input);
            if (tr != null) {
                info[2] = tr[0];
                info[3] = tr[1];

                // implausible resolution values, read them with Jimi instead
                if (tr[0] > 10000 || tr[1] > 10000) {
                    tr = readJimiResolution(input.getAbsolutePath());
                    info[2] = tr != null ? tr[0] : -1; // unreadable: the default below
                    info[3] = tr != null ? tr[1] : -1;
                }
            }
        } else {
            ImageInfo ii = new ImageInfo();
            boolean success = false;
            BufferedInputStream in = null;
            try {
                in = new BufferedInputStream(new FileInputStream(input));
                ii.setInput(in);
                success = ii.check();
                in.close();
            } catch (Exception ex) {
                log.log(Level.SEVERE, "error while reading", ex);
            } finally {
                close(in);
            }

            if (!success) {
                return false;
            }

            info[0] = ii.getWidth();
            info[1] = ii.getHeight();
            info[2] = ii.getPhysicalWidthDpi();
            info[3] = ii.getPhysicalHeightDpi();
        }

        // no resolution in image, set default 75 dpi
        if (info[2] == -1) {
            info[2] = 75;
        }

        // no resolution in image, set default 75 dpi
        if (info[3] == -1) {
            info[3] = 75;
        }

        // compute metric values
        info[4] = info[0] / info[2] * 25.4; //inch in mm
        info[5] = info[1] / info[3] * 25.4; //inch in mm

        return true;
    }

    /**
     * Try to obtain Xres / Yres of the image (in dots per inch).
     * @param filepath image file path
     * @return double[] array containing x and y resolution, or <code>null</code>
     */
    private static double[] readJimiResolution(final String filepath) {

        JimiRasterImage jimiImage = null;
        try {
            JimiReader jimiReader = Jimi.createJimiReader(filepath);
            jimiImage = jimiReader.getRasterImage();
        }
        catch (JimiException ex) {
            // Returns null if Jimi cannot read the file.
            return null; //no resolution info
        }

        // Image properties are read only after this wait.
        jimiImage.waitInfoAvailable();

        // TIFF ResolutionUnit codes: 1 no absolute unit (no result), 2 inches, 3 centimetres
        // (multiplied by 2.54 to get dpi).
        Integer unit = 2; // default: inches
        Object unitK = null;
        Object xK;
        Object yK;
        double[] result = null;

        // resolution
        if (jimiImage.getProperties() != null) {
            unitK = jimiImage.getProperties().get("resolutionunit");
            // A missing or non-numeric unit leaves inches assumed.
            if ((unitK != null) && (unitK instanceof Number)) {
                unit = ((Number) unitK).intValue();
            }

            xK = jimiImage.getProperties().get("xres");
            yK = jimiImage.getProperties().get("yres");

            // Returns null unless both resolutions are numeric and a unit other than 1 applies.
            if (unit != 1 && xK != null && yK != null) {
                if (xK instanceof Number && yK instanceof Number) {
                    final Number x = (Number) xK;
                    final Number y = (Number) yK;
                    result = new double[2];
                    result[0] = x.doubleValue();
                    result[1] = y.doubleValue();

                    if (unit == 3) {
                        result[0] = result[0] * 2.54;
                        result[1] = result[1] * 2.54;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Reads the resolution from the TIFF tags (in dots per inch).
     * @param input TIFF file
     * @return double[] array containing x and y resolution, or <code>null</code>
     */
    private static double[] readTiffResolution(final File input) {
        double[] result = null;

        // unit of measure
        TIFFField tField;
        FileSeekableStream stream = null;

        try {
            stream = new FileSeekableStream(input);
            // Only the first TIFF directory is read.
            TIFFDirectory dir = new TIFFDirectory(stream, 0);

            // ResolutionUnit tag
            tField = dir.getField(296);
            int unit = 2; // default: inches
            if (tField != null) {
                unit = tField.getAsInt(0);
            }

            // XResolution and YResolution tags
            TIFFField xField = dir.getField(282);
            TIFFField yField = dir.getField(283);

            if (unit != 1 && xField != null && yField != null) {
                result = new double[2];
                // Each resolution is a rational, numerator over denominator, so 720000/10000 reads
                // as 72; readImageInfo re-reads values above 10000 through Jimi.
                result[0] = (double) xField.getAsRational(0)[0] / xField.getAsRational(0)[1];
                result[1] = (double) yField.getAsRational(0)[0] / yField.getAsRational(0)[1];

                if (unit == 3) {
                    result[0] = result[0] * 2.54;
                    result[1] = result[1] * 2.54;
                }
            }

            stream.close();
        } catch (Exception ex) {
            log.log(Level.SEVERE, "error while reading", ex);
            // Any read error is logged and yields null, leaving the dpi at its -1 default.
            return null;
        } finally {
            close(stream);
        }

        return result;

    }

    /**
     * Closes a stream that a failure left open; closing it again does nothing.
     * @param stream stream to close, or <code>null</code>
     */
    private static void close(final Closeable stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException ex) {
            // nothing more can be done
        }
    }

    /**
     * Rethrows the given throwable without declaring it.
     * @param thrown throwable to rethrow
     * @return never returns
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

}
