package com.belretra.parkettstudio.ui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * The workspaces of the main window: a bar of tab buttons above the workspace shown. Each tab
 * and its workspace have an id; selecting an id selects its tab and shows its workspace.
 */
public final class WorkspaceTabs extends JPanel {

	private final JPanel tabBar = new JPanel();
	private final JPanel content = new JPanel(new CardLayout());
	private final ButtonGroup group = new ButtonGroup();

	// tab ids in the order added, and their buttons
	private final ArrayList ids = new ArrayList();
	private final HashMap buttons = new HashMap();
	private final ArrayList workspaceIds = new ArrayList();

	private String selected;

	public WorkspaceTabs() {
		super(new BorderLayout());
		add(tabBar, BorderLayout.NORTH);
		add(content, BorderLayout.CENTER);
	}

	/**
	 * @return the bar the tab buttons are placed in
	 */
	public final JComponent getTabBar() {
		return tabBar;
	}

	/**
	 * Makes the button the tab of the id (the caller places it in the tab bar).
	 */
	public final void addButton(final String id, final AbstractButton button) {
		if (!ids.contains(id))
			ids.add(id);
		buttons.put(id, button);
		group.add(button);
	}

	/**
	 * Sets the component shown while the id is selected.
	 */
	public final void addWorkspace(final String id, final Component workspace) {
		if (workspaceIds.contains(id))
			return;
		workspaceIds.add(id);
		content.add(workspace, id);
		if (id.equals(selected))
			((CardLayout) content.getLayout()).show(content, id);
	}

	/**
	 * Makes a tab button.
	 *
	 * @param separatorLeft true for a separator line on the left side
	 * @param separatorRight true for a separator line on the right side
	 */
	public static JToggleButton createTabButton(final String text, final boolean separatorLeft, final boolean separatorRight) {
		final JToggleButton button = new JToggleButton(text);
		button.setFocusPainted(false);
		button.setContentAreaFilled(false);
		button.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(0, separatorLeft ? 1 : 0, 0, separatorRight ? 1 : 0, Color.GRAY),
				BorderFactory.createEmptyBorder(4, 10, 4, 10)));
		return button;
	}

	/**
	 * @return the position of the tab, -1 if there is no tab with the id
	 */
	public final int indexOf(final String id) {
		return ids.indexOf(id);
	}

	/**
	 * @return the id of the selected tab, null if none is selected
	 */
	public final String getSelected() {
		return selected;
	}

	/**
	 * Selects the tab and shows its workspace. An unknown id changes nothing.
	 */
	public final void select(final String id) {
		final AbstractButton button = (AbstractButton) buttons.get(id);
		if (button == null)
			return;
		selected = id;
		button.setSelected(true);
		if (workspaceIds.contains(id))
			((CardLayout) content.getLayout()).show(content, id);
	}

	/**
	 * @return the text of the tab, null if there is no tab with the id
	 */
	public final String getTitle(final String id) {
		final AbstractButton button = (AbstractButton) buttons.get(id);
		return button == null ? null : button.getText();
	}

	public final int getTabCount() {
		return ids.size();
	}

	/**
	 * @return the id of the tab at the position
	 */
	public final String getId(final int index) {
		return (String) ids.get(index);
	}
}
