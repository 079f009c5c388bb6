package esign;

/**
 * An entry of a tool palette: a tool, a group of entries or a separator.
 */
public class PaletteComponent {

    private String label;
    private boolean visible = true;

    public PaletteComponent(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final boolean isVisible() {
        return visible;
    }
}
