package esign;

import java.awt.datatransfer.DataFlavor;

/**
 * Data flavors of parts dragged within the editor.
 */
public final class PartFlavors {

    /** Parts of a viewer, as PartTransferData; only within this program. */
    public static final DataFlavor PARTS = new DataFlavor(PartTransferData.class, "Parts");

    private PartFlavors() {
    }
}
