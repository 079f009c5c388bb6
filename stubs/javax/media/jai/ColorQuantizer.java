/*
 * Part of the Java Advanced Imaging replacement (JAI 1.1 is not served): the "colorquantizer"
 * operation. Images with few colours keep them exactly; others get a median cut palette. Pure
 * black, the colour of zero padding, is always palette entry 0 when the image has it.
 */
package javax.media.jai;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JAI's colour quantizer accepts only a three-band byte source and rejects other images; this stub
 * takes any image, reads it through getRGB and drops alpha, so its palette result is always
 * opaque.
 */
final class ColorQuantizer {

    private ColorQuantizer() {
    }

    /** A box of the 5 bit per channel colour cube, over the bins it holds. */
    private static final class Box {
        int[] bins;
        long population;

        Box(int[] bins, int[] counts) {
            this.bins = bins;
            for (int i = 0; i < bins.length; i++) {
                population += counts[bins[i]];
            }
        }

        /** Channel (0 red, 1 green, 2 blue) with the widest range, and that range. */
        int[] widest() {
            int[] min = {31, 31, 31};
            int[] max = {0, 0, 0};
            for (int i = 0; i < bins.length; i++) {
                for (int c = 0; c < 3; c++) {
                    int v = channel(bins[i], c);
                    min[c] = Math.min(min[c], v);
                    max[c] = Math.max(max[c], v);
                }
            }
            int best = 0;
            for (int c = 1; c < 3; c++) {
                if (max[c] - min[c] > max[best] - min[best]) {
                    best = c;
                }
            }
            return new int[] {best, max[best] - min[best]};
        }
    }

    private static int channel(int bin, int c) {
        return (bin >> (10 - 5 * c)) & 31;
    }

    /**
     * In this replacement, maxColors is always 256 when called from JAI.create, whatever
     * maxColorNum the parameter block holds; JAI itself honours that parameter.
     */
    static BufferedImage quantize(BufferedImage src, int maxColors) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] rgb = src.getRGB(0, 0, w, h, null, 0, w);
        boolean hasBlack = false;
        Map exact = new HashMap();
        for (int i = 0; i < rgb.length && exact.size() <= maxColors; i++) {
            int c = rgb[i] & 0xffffff;
            hasBlack |= c == 0;
            if (!exact.containsKey(Integer.valueOf(c))) {
                exact.put(Integer.valueOf(c), null);
            }
        }
        for (int i = 0; i < rgb.length && !hasBlack; i++) {
            hasBlack = (rgb[i] & 0xffffff) == 0;
        }

        List palette = new ArrayList();
        // JAI's median cut reserves no palette slot for black. Here one slot goes to black
        // whenever it occurs, so the median cut path gets only maxColors - 1 boxes, for example
        // 255 of 256.
        if (hasBlack) {
            palette.add(Integer.valueOf(0));
        }
        int[] index = new int[rgb.length];
        if (exact.size() <= maxColors) {
            for (int i = 0; i < rgb.length; i++) {
                Integer c = Integer.valueOf(rgb[i] & 0xffffff);
                Integer entry = (Integer)exact.get(c);
                if (entry == null) {
                    int at = palette.indexOf(c);
                    if (at == -1) {
                        at = palette.size();
                        palette.add(c);
                    }
                    entry = Integer.valueOf(at);
                    exact.put(c, entry);
                }
                index[i] = entry.intValue();
            }
        } else {
            medianCut(rgb, hasBlack, maxColors - palette.size(), palette, index);
        }

        int size = palette.size();
        byte[] r = new byte[size];
        byte[] g = new byte[size];
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) {
            int c = ((Integer)palette.get(i)).intValue();
            r[i] = (byte)(c >> 16);
            g[i] = (byte)(c >> 8);
            b[i] = (byte)c;
        }
        IndexColorModel icm = new IndexColorModel(8, size, r, g, b);
        BufferedImage dst = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_INDEXED, icm);
        dst.getRaster().setPixels(0, 0, w, h, index);
        return dst;
    }

    /**
     * Splits the colour cube into at most colors boxes (largest population first, along the
     * widest channel at the median) and maps every pixel to the nearest box average.
     */
    private static void medianCut(int[] rgb, boolean hasBlack, int colors, List palette, int[] index) {
        int[] counts = new int[32768];
        long[][] sums = new long[32768][3];
        for (int i = 0; i < rgb.length; i++) {
            int c = rgb[i] & 0xffffff;
            if (hasBlack && c == 0) {
                continue;
            }
            int bin = bin(c);
            counts[bin]++;
            sums[bin][0] += (c >> 16) & 255;
            sums[bin][1] += (c >> 8) & 255;
            sums[bin][2] += c & 255;
        }
        List used = new ArrayList();
        for (int bin = 0; bin < counts.length; bin++) {
            if (counts[bin] > 0) {
                used.add(Integer.valueOf(bin));
            }
        }
        List boxes = new ArrayList();
        if (!used.isEmpty()) {
            boxes.add(new Box(toArray(used), counts));
        }
        while (boxes.size() < colors) {
            Box largest = null;
            for (int i = 0; i < boxes.size(); i++) {
                Box box = (Box)boxes.get(i);
                if (box.bins.length > 1 && (largest == null || box.population > largest.population)) {
                    largest = box;
                }
            }
            if (largest == null) {
                break;
            }
            final int c = largest.widest()[0];
            int[] bins = sortBy(largest.bins, c);
            // split where half of the population is reached, keeping both halves non-empty
            long half = largest.population / 2;
            long seen = 0;
            int cut = 1;
            for (int i = 0; i < bins.length - 1; i++) {
                seen += counts[bins[i]];
                cut = i + 1;
                if (seen >= half) {
                    break;
                }
            }
            int[] low = new int[cut];
            int[] high = new int[bins.length - cut];
            System.arraycopy(bins, 0, low, 0, cut);
            System.arraycopy(bins, cut, high, 0, high.length);
            boxes.remove(largest);
            boxes.add(new Box(low, counts));
            boxes.add(new Box(high, counts));
        }

        int first = palette.size();
        for (int i = 0; i < boxes.size(); i++) {
            Box box = (Box)boxes.get(i);
            long r = 0, g = 0, b = 0;
            for (int k = 0; k < box.bins.length; k++) {
                long[] s = sums[box.bins[k]];
                r += s[0];
                g += s[1];
                b += s[2];
            }
            long n = box.population;
            palette.add(Integer.valueOf((int)((r + n / 2) / n) << 16 | (int)((g + n / 2) / n) << 8
                    | (int)((b + n / 2) / n)));
        }

        int[] nearest = new int[32768];
        java.util.Arrays.fill(nearest, -1);
        for (int i = 0; i < rgb.length; i++) {
            int c = rgb[i] & 0xffffff;
            if (hasBlack && c == 0) {
                index[i] = 0;
                continue;
            }
            int bin = bin(c);
            if (nearest[bin] == -1) {
                nearest[bin] = closest(c, palette, first);
            }
            index[i] = nearest[bin];
        }
    }

    private static int bin(int c) {
        return ((c >> 19) & 31) << 10 | ((c >> 11) & 31) << 5 | ((c >> 3) & 31);
    }

    private static int closest(int c, List palette, int first) {
        int best = first;
        long bestDistance = Long.MAX_VALUE;
        for (int i = first; i < palette.size(); i++) {
            int p = ((Integer)palette.get(i)).intValue();
            long dr = ((c >> 16) & 255) - ((p >> 16) & 255);
            long dg = ((c >> 8) & 255) - ((p >> 8) & 255);
            long db = (c & 255) - (p & 255);
            long d = dr * dr + dg * dg + db * db;
            if (d < bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        return best;
    }

    private static int[] toArray(List values) {
        int[] a = new int[values.size()];
        for (int i = 0; i < a.length; i++) {
            a[i] = ((Integer)values.get(i)).intValue();
        }
        return a;
    }

    /** The bins ordered by one channel (counting sort over its 32 values). */
    private static int[] sortBy(int[] bins, int c) {
        int[] start = new int[33];
        for (int i = 0; i < bins.length; i++) {
            start[channel(bins[i], c) + 1]++;
        }
        for (int v = 0; v < 32; v++) {
            start[v + 1] += start[v];
        }
        int[] sorted = new int[bins.length];
        for (int i = 0; i < bins.length; i++) {
            sorted[start[channel(bins[i], c)]++] = bins[i];
        }
        return sorted;
    }
}
