package com.belretra.parkettstudio.ui;

import com.belretra.assortment.action.AbstractMenuAction;

import esign.LineItem;

import java.awt.event.ActionEvent;

/**
 * Menu action which merges the selected line items of the quote table
 * into the first selected line item.
 */
public final class MergeQuoteLinesMenuAction extends AbstractMenuAction
{
    private QuoteCreator owner;
    
    public MergeQuoteLinesMenuAction(QuoteCreator owner)
    {
		super("QuoteCreator.MergeQuoteLinesAction");
		
		this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        QuoteTableModel model = 
        	(QuoteTableModel) this.owner.quoteTable.getModel();
		int[] rows = this.owner.quoteTable.getSelectedRows();
		
		//	Don't do anything if nothing or only one row is selected.
		if (rows.length < 2)
			return;
		//	Find the first selected line item.
		//	Note: don't assume all the rows in the selection are of type LineItem.
		int startIndex = -1;
		// JTable returns selected rows in ascending order, so this finds the topmost selected line
		// item.
		for (int i = 0; i < rows.length; i++)
		{
			Object qline = model.getItemAt(rows[i]);
			if (qline instanceof LineItem)
			{
				startIndex = i;
				break;
			}
		}
		if (startIndex == -1)
		    return;
		
		//	Merge all subsequent line items to the first one.
		LineItem base = (LineItem) model.getItemAt(rows[startIndex]);
		
		// Rows that are not line items are skipped, so they stay in the table untouched.
		for (int i = startIndex + 1; i < rows.length; i++)
		{
		    Object qline = model.getItemAt(rows[i]);
		    if (qline instanceof LineItem)
		    {
		        LineItem pqline = (LineItem) qline;
		        this.owner.quoteEditor.mergeLines(base, pqline);
		    }
		}
		
		//	Delete all subsequent line items.
		for (int i = rows.length - 1; i > startIndex; i--)
		{
		    Object qline = model.getItemAt(rows[i]);
			if (qline instanceof LineItem)
			    model.removeItem(rows[i]);
		}

		// Only the merged row is refreshed. It keeps its index because every removed row lay below
		// it.
		model.fireTableRowsUpdated(rows[startIndex], rows[startIndex]);  
    }    
}
