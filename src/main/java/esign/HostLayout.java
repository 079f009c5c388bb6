/*
 * Computes the owner's preferred size from its validated contents' grid, expanded by the insets
 * and the minimum size; layout does nothing.
 */
package esign;

final class HostLayout extends AbstractLayoutPart {

    private Workspace owner;

    HostLayout(final Workspace owner) {
        super();
        this.owner = owner;
    }

    protected final IntDimension computeBounds(final Figure element, final int minWidth, final int minHeight) {
        owner.getContents().validate();
        // Including (minWidth-1, minHeight-1) enforces the minimum: 100 by 50 includes (99, 49);
        // negative values clamp to 0 first.
        return ((LayoutBuilder) owner.getContents()).createGrid()
                        .expand(owner.getInsets())
                        .include(0, 0)
                        .include(Math.max(0, minWidth) - 1, Math.max(0, minHeight) - 1)
                        .getSize();
    }

    protected final boolean affectsWidth(final Figure node) {
        return true;
    }

    protected final boolean affectsHeight(final Figure node) {
        return true;
    }

    public final void layout(final Figure node) {
    }
}
