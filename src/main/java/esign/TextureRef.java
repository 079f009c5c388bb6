package esign;

import java.io.File;

/**
 * A texture of a RenderMan scene: its name there and the image file found for it.
 */
public class TextureRef {

    public String textureName;
    public File imageFile;
}
