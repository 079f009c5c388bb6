package esign;

import java.io.File;
import java.util.HashMap;

/**
 * A RenderMan scene as RendermanReader reads it.
 */
public class SceneData {

    /** Folder of the scene file; texture files are found relative to it. */
    public File baseDir;
    /** Format: width, height and pixel aspect ratio; null when not given. */
    public int[] format;
    /** The transform of Scale and ConcatTransform so far. */
    public CoordinateSystem transform = new CoordinateSystem();
    /** Texture name to TextureRef. */
    public HashMap textures = new HashMap();
    /** The current Surface, null before the first. */
    public PaintedPlastic material;
}
