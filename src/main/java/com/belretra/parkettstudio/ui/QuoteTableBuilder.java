/*
 * Assembles the quote table: one QuoteTableModel over the given quote, a column model with seven
 * columns mapped to model indices 0 to 6, and a QuoteTable built on both. Renderers and editors
 * are shared where columns show the same kind of value, and the unit renderer comes from the
 * owner's unit handler. Once the table exists, each column using the default header renderer gets
 * a minimum width wide enough for its header.
 */
package com.belretra.parkettstudio.ui;

import com.belretra.assortment.editor.NumericCellEditor;
import com.belretra.assortment.editor.PriceCellEditor;
import com.belretra.assortment.renderer.NumericCellRenderer;
import com.belretra.assortment.renderer.PriceCellRenderer;

import esign.Assignment;

import java.awt.Component;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public final class QuoteTableBuilder
{
    static Logger log = Logger.getLogger("com.belretra.parkettstudio.ui.QuoteTableBuilder");

    public QuoteTableBuilder()
    {
        super();
    }

	/**
     * Creates a new JTable object for displaying quote line items.
     * 
     * @return a new JTable object
     */
    public final SpanningTable buildQuoteTable(QuoteCreator owner, Assignment quote)
    {
        QuoteTableModel quoteModel = 
            new QuoteTableModel(quote);
        DefaultTableColumnModel tableColModel =
            new DefaultTableColumnModel();
        TableColumn linesCol = new TableColumn(0);
		String quoteLineHeader = QuoteCreator.getString("Quote.line.position");
		// An absent or empty position header falls back to a single space as header value.
		if (quoteLineHeader == null || quoteLineHeader.length() <= 0)
			linesCol.setHeaderValue(" ");
		else
			linesCol.setHeaderValue(quoteLineHeader);
        DefaultTableCellRenderer indexRenderer =
            new DefaultTableCellRenderer();
        // Each renderer set up here aligns its content to the top of the cell.
        indexRenderer.setVerticalAlignment(SwingConstants.TOP);
        linesCol.setCellRenderer(indexRenderer);
        linesCol.setPreferredWidth(50);
        tableColModel.addColumn(linesCol);
        NumericCellRenderer numberRenderer =
            new NumericCellRenderer();
        numberRenderer.setVerticalAlignment(SwingConstants.TOP);
        NumericCellEditor numberEditor =
			new NumericCellEditor();
        PriceCellRenderer priceRenderer =
			new PriceCellRenderer();
        priceRenderer.setVerticalAlignment(SwingConstants.TOP);
        PriceCellEditor priceEditor =
            new PriceCellEditor(true);
        // The name renderer serves the description column and, wrapped together with the number
        // renderer, the quantity column.
        NameCellRenderer nameRenderer = new NameCellRenderer();
        NameCellEditor nameEditor = new NameCellEditor();
        //	Quantity column
        TableColumn quantityCol = new TableColumn(1);
        quantityCol.setHeaderValue(QuoteCreator.getString("Quote.line.quantity"));
        quantityCol.setCellRenderer(new QuantityCellRenderer(nameRenderer, numberRenderer));
        quantityCol.setCellEditor(numberEditor);
        tableColModel.addColumn(quantityCol);
        // Unit Cell
        TableColumn unitCol = new TableColumn(2);
        unitCol.setHeaderValue(QuoteCreator.getString("Quote.line.unit"));
        // The unit editor is built around this same renderer instance from the owner's unit
        // handler.
        UnitCellRenderer unitRenderer = owner.unitHandler.createUnitRenderer();
        unitRenderer.setVerticalAlignment(SwingConstants.TOP);
        unitCol.setCellRenderer(unitRenderer);
		unitCol.setCellEditor(new UnitCellEditor(unitRenderer));
        tableColModel.addColumn(unitCol);
        // Column for the package association:
        TableColumn packageCol = new TableColumn(3);
        // An ImageIcon built from a plain path reads the file relative to the working directory,
        // so the header icon depends on where the application starts.
        packageCol.setHeaderValue(new ImageIcon("media/package.png"));
		// Because this column has its own header renderer, sizeColumnsToHeaders leaves its minimum
		// width alone.
		packageCol.setHeaderRenderer(new TooltipHeaderRenderer(QuoteCreator.getString("QuoteCreator.package.tooltip")));
        packageCol.setCellRenderer(new PackageCellRenderer());
        packageCol.setCellEditor(new PackageCellEditor());
        packageCol.setPreferredWidth(50);
        tableColModel.addColumn(packageCol);
        // Description column
        TableColumn descCol = new TableColumn(4);
		descCol.setHeaderValue(QuoteCreator.getString("Quote.line.name"));
        descCol.setCellRenderer(nameRenderer);
        descCol.setCellEditor(nameEditor);
        descCol.setPreferredWidth(500);
        tableColModel.addColumn(descCol);
        // Price column
        TableColumn priceCol = new TableColumn(5);
		priceCol.setHeaderValue(QuoteCreator.getString("Quote.line.unitPrice"));
        priceCol.setCellRenderer(priceRenderer);
        priceCol.setCellEditor(priceEditor);
        priceCol.setPreferredWidth(100);
        tableColModel.addColumn(priceCol);
        // Total line price column
        TableColumn totalCol = new TableColumn(6);
		totalCol.setHeaderValue(QuoteCreator.getString("Quote.line.total"));
        // Unit price and total share one price renderer; no editor is set on the total column.
        totalCol.setCellRenderer(priceRenderer);
        totalCol.setPreferredWidth(150);
        tableColModel.addColumn(totalCol);
        //	Create the table on top of the model and the columns.
        SpanningTable table = new QuoteTable(this,
            quoteModel, quoteModel, tableColModel);
        table.setShowGrid(false);
        // Header sizing runs after the table is built, since it needs the table's header and its
        // default header renderer.
        sizeColumnsToHeaders(table);
		table.setCellEditor(nameEditor);
        return table;
    }
    
	/**
	 * Resizes a {@link JTable} such that every column is large enough
	 * to see its header.
	 */
    private static void sizeColumnsToHeaders(JTable table)
    {
		JTableHeader header = table.getTableHeader();
		TableCellRenderer defaultHeaderRenderer = header.getDefaultRenderer();
		TableColumnModel columns = table.getColumnModel();
		for(int i = 0; i < columns.getColumnCount(); i++)
		{
			TableColumn column = columns.getColumn(i);
			TableCellRenderer headerRenderer = column.getHeaderRenderer();
			if (headerRenderer == null)
			{
				// Row -1 asks the renderer for a header cell for column i, rendered unselected and
				// without focus.
				Component comp = defaultHeaderRenderer.getTableCellRendererComponent(
					table, column.getHeaderValue(), false, false, -1, i);
				// Adds 5 pixels and the column margin to the header's preferred width; a preferred
				// width of 40 with a margin of 1 gives 46.
				int width = comp.getPreferredSize().width + 5 + columns.getColumnMargin();
				// Only raises the minimum width, so a column already set wider keeps its value.
				if(column.getMinWidth() < width)
					column.setMinWidth(width);
			}
		}
    }
}
