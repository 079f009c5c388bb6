/*
 * Draws the tree column of the frame table, where a cell holds either a render entry or a folder
 * value. An entry shows its name and no icon. Any other value shows its text with an icon picked
 * by getFolderIcon, which falls back to the look and feel's directory icon.
 */
package com.belretra.parkettstudio.ui;

import com.belretra.parkettstudio.RenderEntry;
import com.belretra.util.ApplicationConfig;

import java.awt.Component;
import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws the tree column: a frame by its name, a folder by its path with a folder icon (the
 * interior and area folders with the icons of their add buttons).
 */
final class TreeNodeRenderer extends DefaultTableCellRenderer {

	private final ImageIconCache images;

	TreeNodeRenderer(final ImageIconCache images) {
		this.images = images;
	}

	@Override
	public final Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column) {
		// The superclass call applies the selection colours and focus border before the text and
		// icon are replaced.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (value instanceof RenderEntry) {
			setText(((RenderEntry) value).getName());
			setIcon(null);
		} else {
			setText(value == null ? "" : value.toString());
			setIcon(getFolderIcon(value));
		}
		return this;
	}

	private Icon getFolderIcon(final Object folder) {
		String key = null;
		if (AddRibListener.INTERIOR_FOLDER.equals(folder))
			key = "RenderProjectPanel.AddInteriorRIBAction.icon";
		else if (AddRibListener.AREA_FOLDER.equals(folder))
			key = "RenderProjectPanel.AddAreaRIBAction.icon";
		if (key != null) {
			final URL url = ApplicationConfig.host.getResource(ApplicationConfig.getLocalizedString(key));
			// Only a file URL is turned into a path for the icon cache; a resource under any other
			// protocol, such as one inside a jar, gets the default directory icon.
			if (url != null && "file".equals(url.getProtocol())) {
				try {
					final Icon icon = images.loadIcon(new File(url.toURI()).getPath());
					if (icon != null)
						return icon;
				} catch (URISyntaxException e) {
					// the folder icon below
				}
			}
		}
		return UIManager.getIcon("FileView.directoryIcon");
	}
}
