package com.belretra.parkettstudio.ui;

import com.belretra.parkettstudio.ParkettstudioClient;
import com.belretra.util.ApplicationConfig;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * Puts the workspaces of the client into the workspace tabs: the gallery (with the render
 * projects), the pattern selection, the construction workspace (the 2D and 3D views with the
 * commands), the browser, and those added with {@link #addWorkspace}. A workspace is put in only when there
 * is a tab for it.
 */
public final class WorkspaceManager {

	private final ParkettstudioClient client;
	private final PatternSelector selector;

	// workspaces added by id, in the order added
	private final LinkedHashMap workspaces = new LinkedHashMap();

	private WorkspaceTabs tabs;

	public WorkspaceManager(final ParkettstudioClient client, final PatternSelector selector) {
		this.client = client;
		this.selector = selector;
	}

	/**
	 * @return true if there is a tab for the workspace
	 */
	public final boolean hasWorkspace(final String id) {
		return tabs != null && tabs.indexOf(id) != -1;
	}

	/**
	 * Adds a workspace to put into the tabs.
	 */
	public final void addWorkspace(final String id, final Component workspace) {
		workspaces.put(id, workspace);
		if (tabs != null && tabs.indexOf(id) != -1)
			tabs.addWorkspace(id, workspace);
	}

	/**
	 * Puts the workspaces into the tabs.
	 */
	public final void attach(final WorkspaceTabs tabs) {
		this.tabs = tabs;
		final LinkedHashMap all = new LinkedHashMap();
		all.put("gallery", createGalleryPanel());
		all.put("selection", selector);
		all.put("construction", createConstructionPanel());
		all.put("browser", client.getBrowserWorkspace());
		all.putAll(workspaces);
		for (Iterator i = all.entrySet().iterator(); i.hasNext();) {
			final Map.Entry entry = (Map.Entry) i.next();
			final String id = (String) entry.getKey();
			if (entry.getValue() != null && tabs.indexOf(id) != -1)
				tabs.addWorkspace(id, (Component) entry.getValue());
		}
	}

	/**
	 * @return the tabs the workspaces are in, null before {@link #attach}
	 */
	final WorkspaceTabs getTabs() {
		return tabs;
	}

	// The gallery and the render projects, a tab each; null without a gallery.
	private Component createGalleryPanel() {
		final Gallery gallery = client.getGallery();
		if (gallery == null)
			return null;
		final JTabbedPane panel = new JTabbedPane();
		panel.addTab(ApplicationConfig.getLocalizedString("Gallery.tab"), gallery);
		panel.addTab(ApplicationConfig.getLocalizedString("RenderProjectPanel.tab"), new RenderProjectPanel(client, gallery).getUI());
		return panel;
	}

	// The views of the construction (the 2D canvas, the viewer panel, the 3D canvas) side by
	// side, those not placed elsewhere yet, with the command panel on the left unless the viewer
	// placed it, and the properties panel of the selected object on the right, at one width; null
	// without a viewer panel.
	private Component createConstructionPanel() {
		final Component viewer = client.getMainPanel();
		if (viewer == null)
			return null;
		final JPanel views = new JPanel(new GridLayout(1, 0, 5, 0));
		addUnplaced(views, client.getViewerContainer());
		addUnplaced(views, viewer);
		addUnplaced(views, client.getCanvasPanel());
		final JPanel panel = new JPanel(new BorderLayout());
		addUnplaced(panel, client.getCommandPanel(), BorderLayout.WEST);
		panel.add(views, BorderLayout.CENTER);
		final Component properties = client.getViewer().getPropertiesPanel();
		if (properties != null && properties.getParent() == null) {
			// one width, whatever is selected, so that the plan keeps its place
			final JScrollPane scroll = new JScrollPane(properties);
			scroll.setPreferredSize(new Dimension(300, 0));
			panel.add(scroll, BorderLayout.EAST);
		}
		return panel;
	}

	private static void addUnplaced(final JPanel panel, final Component component) {
		if (component != null && component.getParent() == null)
			panel.add(component);
	}

	private static void addUnplaced(final JPanel panel, final Component component, final String constraints) {
		if (component != null && component.getParent() == null)
			panel.add(component, constraints);
	}
}
