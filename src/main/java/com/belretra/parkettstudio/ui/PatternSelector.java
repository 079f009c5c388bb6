package com.belretra.parkettstudio.ui;

import com.belretra.eroom.FloorRegion;
import com.belretra.eroom.undoable.ChangeFloorRegionArticleAction;
import com.belretra.generic_client.B3DClient;
import com.belretra.parkettstudio.ParkettstudioClient;
import com.belretra.parquet.pattern.FloorInstallation;
import com.belretra.parquet.pattern.InstallableItem;
import com.belretra.parquet.pattern.PatternStrip;
import com.belretra.util.Log;

import esign.FloorEntry;
import esign.FloorListModel;
import esign.Catalog;
import esign.EntryHandle;
import esign.VariantTable;
import esign.PatternItem;
import esign.ProjectItem;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The selection workspace: the floors of the catalog and, for the selected floor, its variants
 * (the articles it comes as). Selecting a floor selects its wooden floor variant
 * (ParkettstudioClient.selectDefaultFloor), else its first. Choosing a floor article among the
 * variants makes it the item of the pattern of the selected floor region, which is laid again.
 */
public class PatternSelector extends JPanel {
	private final Catalog catalog;
	private final ParkettstudioClient client;
	/** the catalog's floors; null until loaded */
	private DefaultListModel model;
	private final JList floorList = new JList();
	private final DefaultListModel variants = new DefaultListModel();
	private final JList variantList = new JList(variants);
	private FloorEntry defaultFloor;

	public PatternSelector(Catalog catalog, ParkettstudioClient client) {
		super(new BorderLayout());
		this.catalog = catalog;
		this.client = client;
		EntryRenderer renderer = new EntryRenderer();
		floorList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		floorList.setCellRenderer(renderer);
		floorList.addListSelectionListener(new FloorListener());
		variantList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		variantList.setCellRenderer(renderer);
		variantList.addListSelectionListener(new VariantListener());

		JScrollPane floors = new JScrollPane(floorList);
		floors.setBorder(BorderFactory.createTitledBorder(B3DClient
				.getString("PatternSelector.floors")));
		JScrollPane articles = new JScrollPane(variantList);
		articles.setBorder(BorderFactory.createTitledBorder(B3DClient
				.getString("PatternSelector.variants")));
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, floors, articles);
		split.setResizeWeight(0.5);
		add(split, BorderLayout.CENTER);
	}

	/**
	 * Fills the floor list from the catalog (on the event thread).
	 */
	public final void loadModel() {
		DefaultListModel floors = new DefaultListModel();
		FloorListModel list = catalog.getFloorListModel();
		if (list.getItemCount() > 0) {
			FloorEntry[] entries = list.getEntries(0, list.getItemCount() - 1);
			for (int i = 0; i < entries.length; i++) {
				floors.addElement(entries[i]);
			}
		}
		model = floors;
		floorList.setModel(floors);
	}

	/**
	 * @return the list of the catalog's floors, null until it is loaded
	 */
	public final ListModel getModel() {
		return model;
	}

	/**
	 * Sets the variant that is selected when its floor is selected.
	 */
	public final void setDefaultFloor(FloorEntry variant) {
		defaultFloor = variant;
	}

	/**
	 * Selects a floor of the catalog; the list is loaded first if need be.
	 *
	 * @param scroll true to scroll the floor into view
	 */
	public final void select(FloorEntry floor, boolean scroll) {
		if (model == null) {
			loadModel();
		}
		int index = model.indexOf(floor);
		if (index == -1) {
			return;
		}
		floorList.setSelectedIndex(index);
		if (scroll) {
			floorList.ensureIndexIsVisible(index);
		}
	}

	private void showVariants(FloorEntry floor) {
		variants.removeAllElements();
		if (floor == null) {
			return;
		}
		FloorEntry[] entries = catalog.getVariantTable().getVariants(floor);
		if (entries == null) {
			return;
		}
		int selected = 0;
		for (int i = 0; i < entries.length; i++) {
			variants.addElement(entries[i]);
			if (entries[i].equals(defaultFloor)) {
				selected = i;
			}
		}
		variantList.setSelectedIndex(selected);
		client.showStatusMessage(getEntryName(floor));
	}

	/**
	 * Makes the article of the variant, if it is a floor article (category "WoodenFloor", as
	 * ParkettstudioClient.selectDefaultFloor takes them), the item of the pattern of the selected
	 * floor region, undoably, and lays the region again; the other regions of the pattern are laid
	 * again on return to the construction workspace.
	 */
	private void applyVariant(FloorEntry variant) {
		Vector selected = client.getViewer().getSelectedObjects();
		if (selected.isEmpty() || !(selected.lastElement() instanceof FloorRegion)) {
			return;
		}
		FloorRegion region = (FloorRegion) selected.lastElement();
		FloorInstallation pattern = region.getBoden().pattern;
		ProjectItem article = catalog.getVariantTable().getItem(variant);
		if (pattern == null || pattern.getMainLayers().isEmpty() || article == null
				|| !"WoodenFloor".equals(article.getCategory().getIdentifier())) {
			return;
		}
		PatternItem item = PatternItem.create(catalog, ParkettstudioClient.getTextureDatabase(),
				variant.getIdentifier());
		InstallableItem current = ((PatternStrip) pattern.getMainLayers().get(0)).getPattern().getItem(0);
		if (item == null || current != null && item.getKey().equals(current.getKey())) {
			return;
		}
		try {
			new ChangeFloorRegionArticleAction(region, client.getPatternModel().getPatterns(), item)
					.execute(true);
		} catch (Exception e) {
			Log.exception(e);
		}
	}

	/**
	 * @return the name of a floor (its "name" property) or of a variant (its article's name), the
	 *         identifier when it has none
	 */
	private String getEntryName(FloorEntry entry) {
		EntryHandle handle = catalog.getFloorListModel().getHandle(entry);
		Object name = handle != null ? handle.getProperty("name") : null;
		if (name == null) {
			VariantTable table = catalog.getVariantTable();
			ProjectItem item = table.getItem(entry);
			name = item != null ? item.getName() : null;
		}
		return name != null ? name.toString() : entry.getIdentifier();
	}

	private final class FloorListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			if (!e.getValueIsAdjusting()) {
				FloorEntry floor = (FloorEntry) floorList.getSelectedValue();
				if (floor != null) {
					client.selectDefaultFloor(floor);
				}
				showVariants(floor);
			}
		}
	}

	private final class VariantListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			if (!e.getValueIsAdjusting() && variantList.getSelectedValue() != null) {
				applyVariant((FloorEntry) variantList.getSelectedValue());
			}
		}
	}

	private final class EntryRenderer extends DefaultListCellRenderer {
		public Component getListCellRendererComponent(JList list, Object value, int index,
				boolean isSelected, boolean cellHasFocus) {
			return super.getListCellRendererComponent(list, value instanceof FloorEntry
					? getEntryName((FloorEntry) value) : value, index, isSelected, cellHasFocus);
		}
	}
}
