package com.belretra.eroom.command;

import com.belretra.eroom.Floor;
import com.belretra.eroom.FloorRegion;
import com.belretra.eroom.RoomObject;
import com.belretra.eroom.undoable.AssignAccessoryAction;
import com.belretra.util.ApplicationConfig;

import esign.FloorEntry;
import esign.FloorListModel;
import esign.Catalog;
import esign.VariantTable;
import esign.ProjectItem;

import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Assigns an accessory of the catalog (an item that is no floor, as skirting or underlay) to
 * the selected floor or region; the user picks it from a list.
 */
public class AssignAccessoryCmd extends Command
{
	/**
	 * Category of the floor articles; the items of other categories are accessories.
	 */
	private static final String FLOOR_CATEGORY = "WoodenFloor";

	private Catalog catalog;

	public AssignAccessoryCmd(Catalog catalog)
	{
		super("Assign Accessory", null);
		this.catalog = catalog;
	}

	public void start()
	{
		RoomObject target = null;
		if (!room.getSelectedObjects().isEmpty())
			target = (RoomObject)room.getSelectedObjects().lastElement();
		Vector items = getAccessories();
		if ((target instanceof Floor || target instanceof FloorRegion) && !items.isEmpty()) {
			String[] names = new String[items.size()];
			for (int i = 0; i < names.length; i++)
				names[i] = catalog.getVariantTable().getItem((FloorEntry)items.elementAt(i)).getName();
			Object chosen = JOptionPane.showInputDialog(room.getViewport(), getLabel(), getLabel(),
					JOptionPane.QUESTION_MESSAGE, null, names, names[0]);
			for (int i = 0; chosen != null && i < names.length; i++) {
				if (names[i].equals(chosen)) {
					record(new AssignAccessoryAction(room, target, items.elementAt(i)));
					break;
				}
			}
		} else if (room.getViewport() != null) {
			String text = ApplicationConfig.getLocalizedString("AssignAccessoryCmd.noTarget", true);
			JOptionPane.showMessageDialog(room.getViewport(),
					text != null ? text : "Select a floor or a region first.");
		}
		finish();
	}

	/**
	 * The variants of the catalog's entries whose items are accessories, each once.
	 */
	Vector getAccessories()
	{
		Vector items = new Vector();
		if (catalog == null)
			return items;
		FloorListModel list = catalog.getFloorListModel();
		VariantTable table = catalog.getVariantTable();
		if (list.getItemCount() == 0)
			return items;
		FloorEntry[] entries = list.getEntries(0, list.getItemCount() - 1);
		for (int i = 0; i < entries.length; i++) {
			FloorEntry[] variants = table.getVariants(entries[i]);
			for (int j = 0; variants != null && j < variants.length; j++) {
				ProjectItem item = table.getItem(variants[j]);
				if (item != null && item.getCategory() != null
						&& !FLOOR_CATEGORY.equals(item.getCategory().getIdentifier()) && !items.contains(variants[j]))
					items.addElement(variants[j]);
			}
		}
		return items;
	}
}
