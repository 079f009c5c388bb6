package esign;

/**
 * The top of a tool palette: its groups, and the entry whose tool is active when no other is.
 */
public final class PaletteRoot extends PaletteGroup {

    private AbstractItem defaultElement;

    public PaletteRoot() {
        super(null);
    }

    public final AbstractItem getDefaultElement() {
        return defaultElement;
    }

    public final void setDefaultElement(AbstractItem defaultElement) {
        this.defaultElement = defaultElement;
    }
}
