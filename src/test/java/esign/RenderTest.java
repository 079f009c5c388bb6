/*
 * Exercises the offscreen rendering path and its helpers. A renderer given a size and a camera
 * draws parameters into an image and maps between screen pixels and a ground plane. A job run
 * through ComputeTask hands its image to a post-processor. The image cache scales and evicts
 * textures, and a wizard dialog enables its buttons by step and calls finish hooks. Each test
 * builds its own objects; the temporary folder supplies the PNG files read as textures.
 */
package esign;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import net.java.games.jogl.OSMesaDrawable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RenderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes a blank RGB PNG of the given size into the per-test temporary folder and returns its
     * path, so texture loading reads a real file.
     */
    private String texture(int width, int height) throws IOException {
        File file = tmp.newFile();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    @Test
    public void rendersAFloorAndPicksOnItThroughTheCamera() throws IOException {
        OffscreenRenderer renderer = new OffscreenRenderer();
        renderer.disableAutoDispose(true);
        // The 64 x 48 size set here is what the later image-size and projection asserts rely on.
        renderer.resize(64, 48);
        // 5 above the origin, looking down
        renderer.setCamera(new Vector3(0, 5, 0), new Orientation(1, 0, 0, (float)(-Math.PI / 2)));
        // Five floats per corner: 20 for the quad's four corners and 15 for the triangle's three,
        // matching the counts 4 and 3 given to the Parameter below.
        float[] quad = {0, 0, 0, 0, 0, 1, 0, 0, 1, 0, 1, 1, 0, 1, 1, 0, 1, 0, 0, 1};
        float[] triangle = {0, 0, 0, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1};
        // The second texture path names no file, yet the test still expects render to return a
        // full-size image.
        Parameter floor = new Parameter(new float[][] {quad, triangle}, new int[][] {{4}, {3}},
            new int[] {0, 1}, new String[] {texture(100, 60), "no such texture"},
            new float[][][] {{{0, 0}, {1, 0}, {1, 1}}});
        BufferedImage image = renderer.render(new Parameter[] {floor});
        assertEquals(64, image.getWidth());
        assertEquals(48, image.getHeight());

        CoordinateSystem plane = new CoordinateSystem();
        // With the camera straight above the origin, the origin should land at the image centre:
        // 64 / 2 = 32 and 48 / 2 = 24.
        Vector2d centre = renderer.projectPoint(0, 0, plane);
        assertEquals(32, centre.x, 1e-3);
        assertEquals(24, centre.y, 1e-3);
        // Picks pixel (40, 30) onto the plane. The hit must lie at height 0, and projecting it
        // again must return the same pixel within 0.01, so the two mappings invert each other.
        Vector3 hit = renderer.screenToPlane(40, 30, plane);
        assertEquals(0, hit.y, 1e-4);
        Vector2d back = renderer.projectPoint(hit.x, hit.z, plane);
        assertEquals(40, back.x, 0.01);
        assertEquals(30, back.y, 0.01);
    }

    @Test
    public void batchedJobGoesThroughThePostProcessorAtTheRequestedSize() {
        // A one-element array lets the anonymous post-processor hand back the image it was given.
        final BufferedImage[] seen = new BufferedImage[1];
        Job job = new Job();
        job.renderer = new OffscreenRenderer();
        job.renderer.setPostProcessor(new PostProcessor() {
            public void apply(OSMesaDrawable drawable, BufferedImage image) {
                drawable.display();
                seen[0] = image;
            }
        });
        // Only the last argument is given and the other inputs stay null; the region carries a
        // flat colour instead.
        Parameter region = new Parameter(null, null, null, null, new float[][][] {{{0, 0}, {2, 0}, {2, 2}}});
        region.color = new float[] {0.5f, 0.5f, 0.5f};
        job.parameters = new Parameter[] {region};
        job.batched = true;
        // the drawable is disposed after each render and made anew by resize
        for (int width = 40; width >= 20; width -= 20) {
            job.renderer.resize(width, 30);
            BufferedImage image = (BufferedImage)new ComputeTask(job).call();
            // Runs for widths 40 and 20. The returned image must be the very one the
            // post-processor saw, at the width just set and with an alpha channel.
            assertSame(seen[0], image);
            assertEquals(width, image.getWidth());
            assertEquals(30, image.getHeight());
            assertTrue(image.getColorModel().hasAlpha());
        }
    }

    @Test
    public void textureCacheScalesToPowersOfTwoAndDropsTheLeastRecentlyUsed() throws IOException {
        ImageCache cache = new ImageCache();
        // With a maximum of 32, the 100 x 20 file is expected as 32 x 16, with three bytes per
        // pixel: 32 * 16 * 3 = 1536.
        cache.setMaxSize(32);
        String wide = texture(100, 20);
        TextureImage texture = (TextureImage)cache.get(wide);
        assertEquals(32, texture.getWidth());
        assertEquals(16, texture.getHeight());
        assertEquals(32 * 16 * 3, texture.getPixels().length);
        assertSame(texture, cache.get(wide));
        cache.setCacheSize(0); // only the newest stays
        cache.get(texture(8, 8));
        // Loading the 8 x 8 file pushed the wide texture out, so fetching it again yields a new
        // object.
        assertNotSame(texture, cache.get(wide));
        // A path with no file yields null rather than an exception.
        assertNull(cache.get(new File(tmp.getRoot(), "none.png").getPath()));
    }

    /**
     * Records whether the dialog called its finish hook.
     */
    static final class Step extends WizardPanel implements Finishable {
        boolean finished;

        public void onFinish() {
            finished = true;
        }
    }

    private static void assertButtons(WizardDialog wizard, boolean back, boolean next, boolean finish) {
        assertEquals(back, wizard.getBackButton().isEnabled());
        assertEquals(next, wizard.getNextButton().isEnabled());
        assertEquals(finish, wizard.getFinishButton().isEnabled());
    }

    @Test
    public void wizardStepsForwardAndBackWithTheRightButtons() {
        WizardDialog wizard = new WizardDialog(null, "Wizard", true);
        Step[] steps = {new Step(), new Step(), new Step()};
        for (int i = 0; i < steps.length; i++) {
            wizard.addStep(steps[i]);
        }
        // From the first of three steps, one Next enables Back and Next; on the last step Next
        // turns off and Finish turns on.
        wizard.getNextButton().doClick();
        assertButtons(wizard, true, true, false);
        wizard.getNextButton().doClick();
        assertButtons(wizard, true, false, true);
        wizard.getBackButton().doClick();
        wizard.getBackButton().doClick();
        assertButtons(wizard, false, true, false);
        wizard.getNextButton().doClick();
        wizard.getNextButton().doClick();
        wizard.properties.put("Shape", "L");
        // Finish must reach the hooks of the first and last steps and leave the properties map as
        // it was set.
        wizard.getFinishButton().doClick();
        assertTrue(steps[0].finished && steps[2].finished);
        assertEquals("L", wizard.properties.get("Shape"));
    }
}
