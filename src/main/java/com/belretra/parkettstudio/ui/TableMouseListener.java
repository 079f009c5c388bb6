/*
 * Builds a new popup menu on each popup-trigger mouse event over the frame table and wires each
 * item to a listener the panel already holds, so every action works on the table selection as it
 * stands when the menu opens. Items that need frames are enabled by the number of selected
 * entries, counted after the row under the pointer has been selected.
 */
package com.belretra.parkettstudio.ui;

import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Shows the popup menu of the frame table: render, stop, pause, preview, rename, open folder
 * and delete. A click on a row not selected selects it first.
 */
final class TableMouseListener extends MouseAdapter {

	private final RenderProjectPanel panel;

	TableMouseListener(final RenderProjectPanel panel) {
		this.panel = panel;
	}

	/**
	 * Popup triggers differ by platform: some fire on press and others on release, so both events
	 * are checked.
	 */
	@Override
	public final void mousePressed(final MouseEvent e) {
		if (e.isPopupTrigger())
			showPopup(e);
	}

	@Override
	public final void mouseReleased(final MouseEvent e) {
		if (e.isPopupTrigger())
			showPopup(e);
	}

	private void showPopup(final MouseEvent e) {
		if (panel.project == null)
			return;
		final int row = panel.table.rowAtPoint(e.getPoint());
		// A click on an unselected row replaces the selection with that row, so the actions apply
		// to the row under the pointer; a click on a selected row keeps a selection of several
		// rows.
		if (row >= 0 && !panel.table.isRowSelected(row))
			panel.table.changeSelection(row, 0, false, false);
		final int count = panel.selectionListener.getSelectedEntries().size();

		final JPopupMenu menu = new JPopupMenu();
		add(menu, "RenderProjectPanel.menu.render", panel.renderActionListener, count > 0);
		add(menu, "RenderProjectPanel.menu.stop", panel.stopActionListener, count > 0);
		final JCheckBoxMenuItem pause = new JCheckBoxMenuItem(RenderProjectPanel.getString("RenderProjectPanel.menu.pause"),
				panel.renderQueue != null && panel.renderQueue.isPaused());
		pause.addActionListener(panel.pauseActionListener);
		pause.setEnabled(panel.renderQueue != null);
		menu.add(pause);
		menu.addSeparator();
		add(menu, "RenderProjectPanel.menu.preview", panel.previewActionListener, true);
		// Rename needs exactly one entry, as SortListener also checks.
		add(menu, "RenderProjectPanel.menu.rename", panel.sortListener, count == 1);
		add(menu, "RenderProjectPanel.menu.openFolder", panel.treeListener, true);
		menu.addSeparator();
		add(menu, "RenderProjectPanel.menu.delete", panel.deleteActionListener, count > 0);
		menu.show(panel.table, e.getX(), e.getY());
	}

	private static void add(final JPopupMenu menu, final String key, final ActionListener listener, final boolean enabled) {
		final JMenuItem item = new JMenuItem(RenderProjectPanel.getString(key));
		item.addActionListener(listener);
		item.setEnabled(enabled);
		menu.add(item);
	}
}
