package esign;

/**
 * A "paintedplastic" Surface of a RenderMan scene; of its parameters only the texture name is kept.
 */
public class PaintedPlastic {

    public String textureName;
}
