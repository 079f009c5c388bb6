package com.belretra.parkettstudio.ui;

import com.belretra.assortment.action.AbstractMenuAction;

import esign.QuoteSection;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Menu action for the "Delete" action which deletes one or more rows from the quote table.
 * If the rows around the selection belong to different elements,
 * the items following the selection are moved in front of it.
 */
public final class DeleteRowsMenuAction extends AbstractMenuAction
{
	private QuoteCreator owner;
	
	public DeleteRowsMenuAction(QuoteCreator owner)
	{
		super("DeleteAction");
		
		this.owner = owner;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		deleteSelectedRows();
	}
	
	protected final void deleteSelectedRows()
	{
		QuoteTableModel model = 
			(QuoteTableModel) this.owner.quoteTable.getModel();
		int[] rows = this.owner.quoteTable.getSelectedRows();
		if (rows.length == 0)
			return;
		
		List removed = null;
		int row0 = rows[0];
		int row1 = rows[rows.length - 1];
		// Reordering is considered only when rows exist both above and below the selection. The
		// length test is always true here.
		if (rows.length > 0 && row0 > 0 && row1 < model.getRowCount() - 1)
		{
			QuoteSection e1 = null, e2 = null;
			Object[] row;
			row = model.getRow(row0 - 1);
			if (row != null)
				e1 = this.owner.getQuoteElement(row);
			row = model.getRow(row1 + 1);
			if (row != null)
				e2 = this.owner.getQuoteElement(row);
			// The following items move only when the element above differs from the one below,
			// which includes a missing element below.
			if (e1 != null && e1 != e2)
				removed = model.getFollowingItems(row1);
		}
		
		//	First remove the items following the selection.
		if (removed != null)
		{
			// Removes from the bottom up, assuming the following items sit directly after row1.
			// For example, row1 = 5 with three items removes 8, 7, then 6.
			for (int i = row1 + removed.size(), j = 0; j < removed.size(); j++, i--)
				model.removeItem(i);
		}
		//	Now remove all selected rows.
		for (int i = rows.length - 1; i >= 0; i--)
			model.removeItem(rows[i]);
		//	Reinsert the removed items where the selection started.
		if (removed != null)
		{
			// Each insert continues at the row returned by the previous one, starting just above
			// where the selection began.
			int row = row0 - 1;
			for(int i = 0; i < removed.size(); i++)
				row = model.insertItem(row, removed.get(i));
		}
	}
}
