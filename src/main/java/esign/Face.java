package esign;

/**
 * A Polygon of a RenderMan scene and the texture it shows.
 */
public class Face {

    public TextureRef texture;
}
