package esign;

/**
 * A named group of tools in the palette, e.g. "Tools" or "Shapes".
 */
public final class PaletteGroupNode extends PaletteGroup {

    public PaletteGroupNode(String label) {
        super(label);
    }
}
