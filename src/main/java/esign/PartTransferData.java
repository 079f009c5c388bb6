/*
 * Carries a copy of the dragged parts, offered only under PartFlavors.PARTS and handed over as
 * this object itself.
 */
package esign;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Parts being dragged, offered under PartFlavors.PARTS as this object itself.
 */
public final class PartTransferData implements Transferable {

    private final Object[] parts;

    public PartTransferData(Object[] parts) {
        // Copying keeps later changes to the caller's array out of the drag; getParts copies again
        // for the same reason.
        this.parts = (Object[]) parts.clone();
    }

    public final Object[] getParts() {
        return (Object[]) parts.clone();
    }

    public final DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] { PartFlavors.PARTS };
    }

    public final boolean isDataFlavorSupported(DataFlavor flavor) {
        return PartFlavors.PARTS.equals(flavor);
    }

    public final Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        // Receivers cast the result back and read the parts with getParts.
        return this;
    }
}
