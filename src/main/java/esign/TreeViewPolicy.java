package esign;

import java.awt.datatransfer.Transferable;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * The transfer handler of the tree: it drags the selected parts (as PartTransferData) and lets the
 * tree's drop handler take drops.
 */
final class TreeViewPolicy extends TransferHandler {

    private final TreeHolder viewer;

    TreeViewPolicy(TreeHolder viewer) {
        this.viewer = viewer;
    }

    @Override
    public final int getSourceActions(JComponent c) {
        return MOVE;
    }

    /**
     * @return the selected parts, null when nothing but the scene itself is selected
     */
    @Override
    protected final Transferable createTransferable(JComponent c) {
        List parts = viewer.getSelectedEditParts();
        parts.remove(viewer.getRootPart() != null ? ((PaletteItem) viewer.getRootPart()).getNodeModel() : null);
        return parts.isEmpty() ? null : new PartTransferData(parts.toArray());
    }

    @Override
    public final boolean canImport(TransferHandler.TransferSupport support) {
        return viewer.getDropHandler() != null && viewer.getDropHandler().canImport(support);
    }

    @Override
    public final boolean importData(TransferHandler.TransferSupport support) {
        return viewer.getDropHandler() != null && viewer.getDropHandler().importData(support);
    }
}
