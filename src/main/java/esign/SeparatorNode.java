package esign;

/**
 * A separator between palette entries.
 */
public class SeparatorNode extends PaletteComponent {

    public SeparatorNode() {
        super(null);
    }
}
