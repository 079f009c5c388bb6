package com.belretra.eroom.undoable;

import com.belretra.eroom.FloorRegion;
import com.belretra.parquet.pattern.FloorInstallation;
import com.belretra.parquet.pattern.InstallableItem;
import com.belretra.parquet.pattern.Pattern;
import com.belretra.parquet.pattern.PatternStrip;
import com.belretra.util.AbstractUndoableAction;

import java.lang.reflect.InvocationTargetException;

import javax.swing.DefaultListModel;

/**
 * Makes an article the item of the pattern of a floor region and lays the region; undo puts the
 * former item back. The document's pattern list is told of the change, so the other regions of
 * the pattern are laid again too.
 */
public class ChangeFloorRegionArticleAction extends AbstractUndoableAction
{
	private FloorRegion region;
	private FloorInstallation installation;
	private DefaultListModel patterns;
	private InstallableItem item;
	private InstallableItem oldItem;

	public ChangeFloorRegionArticleAction(FloorRegion region, DefaultListModel patterns, InstallableItem item)
	{
		this.region = region;
		this.installation = region.getBoden().pattern;
		this.patterns = patterns;
		this.item = item;
	}

	public Object execute(boolean record) throws IllegalAccessException, InvocationTargetException
	{
		oldItem = getPattern().getItem(0);
		apply(item);
		super.execute(record);
		setUndone(false);
		return null;
	}

	public Object undo()
	{
		apply(oldItem);
		return super.undo();
	}

	private Pattern getPattern()
	{
		return ((PatternStrip)installation.getMainLayers().get(0)).getPattern();
	}

	private void apply(InstallableItem value)
	{
		getPattern().setItem(0, value);
		int index = patterns.indexOf(installation);
		if (index != -1)
			patterns.set(index, installation);
		region.setParquet();
	}
}
