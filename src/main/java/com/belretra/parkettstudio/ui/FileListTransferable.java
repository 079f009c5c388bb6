/*
 * Wraps a list of files for a drag out of the frame table, offering it only under the Java
 * file-list flavor and handing back that same list object when it is asked for.
 */
package com.belretra.parkettstudio.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.List;

/**
 * Files dragged out of the frame table.
 */
final class FileListTransferable implements Transferable {

	private final List files;

	FileListTransferable(final List files) {
		this.files = files;
	}

	@Override
	public final DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { DataFlavor.javaFileListFlavor };
	}

	@Override
	public final boolean isDataFlavorSupported(final DataFlavor flavor) {
		return DataFlavor.javaFileListFlavor.equals(flavor);
	}

	@Override
	public final Object getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException {
		// Any other flavor is refused with UnsupportedFlavorException, as the Transferable
		// contract requires.
		if (!isDataFlavorSupported(flavor))
			throw new UnsupportedFlavorException(flavor);
		return files;
	}
}
