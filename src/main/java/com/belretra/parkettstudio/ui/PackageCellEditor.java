package com.belretra.parkettstudio.ui;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

/**
 * Switches whether the quote line belongs to the package.
 */
public final class PackageCellEditor extends DefaultCellEditor {

	public PackageCellEditor() {
		super(new JCheckBox());
		final JCheckBox box = (JCheckBox) getComponent();
		box.setHorizontalAlignment(SwingConstants.CENTER);
		box.setVerticalAlignment(SwingConstants.TOP);
	}
}
