package esign;

final class HostLayout extends AbstractLayoutPart {

    private Workspace owner;

    HostLayout(final Workspace owner) {
        super();
        this.owner = owner;
    }

    /**
     * Grid size comes from the minimums less one: minWidth 5 gives 4, and zero or negative gives
     * -1.
     */
    protected final Dimension2 computeSize(final Element2 element, final int minWidth, final int minHeight) {
        // Builder is validated before a grid is created from it.
        owner.getLayoutBuilder().validate();
        return ((LayoutBuilder) owner.getLayoutBuilder()).createGrid()
                        .withCell(owner.getOptions())
                        .span(0, 0)
                        .span(Math.max(0, minWidth) - 1, Math.max(0, minHeight) - 1)
                        .build();
    }

    /**
     * Every node may expand and shrink.
     */
    protected final boolean canExpand(final Element2 node) {
        return true;
    }

    protected final boolean canShrink(final Element2 node) {
        return true;
    }

    public final void release(final Element2 node) {
    }
}
