/*
 * Fills a QuoteWorkspace with a two-section quote and drives its table and menu actions. The quote
 * model and the table must stay in step. A section is a heading row followed by its line rows,
 * merges and deletes change the quote itself, and the subtotal follows. A second test checks that
 * the introduction text exists only while its checkbox is ticked.
 */
package com.belretra.parkettstudio.ui;

import static org.junit.Assert.*;

import esign.Assignment;
import esign.LineItem;
import esign.QuoteSection;

import java.math.BigDecimal;

import javax.swing.JTable;

import org.junit.Test;

public class QuoteWorkspaceTest {

    /**
     * Builds a line from decimal strings so quantities and prices are exact BigDecimals.
     */
    private static LineItem line(String name, String quantity, String unit, String price) {
        LineItem line = new LineItem();
        line.setName(name);
        line.setQuantity(new BigDecimal(quantity));
        line.setUnit(unit);
        line.setUnitPrice(new BigDecimal(price));
        return line;
    }

    private static QuoteSection section(String title, LineItem[] lines) {
        QuoteSection section = new QuoteSection();
        section.setTitle(title);
        for (int i = 0; i < lines.length; i++)
            section.addLine(lines[i]);
        return section;
    }

    @Test
    public void showsQuoteLinesAndMergeAndDeleteChangeTheQuote() {
        LineItem oak = line("Oak plank", "10", "m2", "5");
        LineItem oak2 = line("Oak plank", "4", "m2", "5");
        LineItem sanding = line("Sanding", "2", "h", "50");
        Assignment quote = new Assignment();
        QuoteSection floor = section("Floor", new LineItem[] { oak, oak2 });
        quote.addSection(floor);
        quote.addSection(section("Work", new LineItem[] { sanding }));

        // Built with null so it can be tested without a running client.
        QuoteWorkspace workspace = new QuoteWorkspace(null);
        workspace.showQuote(quote);
        JTable table = workspace.creator.quoteTable;

        // heading, 2 lines, heading, 1 line; headings span all columns
        assertEquals(5, table.getRowCount());
        assertEquals("Floor", table.getValueAt(0, 0));
        // Row 3 is the "Work" heading, and its span of 7 shows the table has seven columns.
        assertEquals(7, ((QuoteTableModel) table.getModel()).getColumnSpan(3, 0));
        assertEquals("Oak plank", table.getValueAt(1, 4));
        // Line numbers run across sections: oak 1, oak2 2, sanding 3. Heading rows are not
        // counted.
        assertEquals(Integer.valueOf(3), table.getValueAt(4, 0));
        // Column 6 is the line total, 2 × 50 = 100, compared by value so scale does not matter.
        assertEquals(0, new BigDecimal("100").compareTo((BigDecimal) table.getValueAt(4, 6)));
        // 10 × 5 + 4 × 5 + 2 × 50 = 170, kept to two decimal places.
        assertEquals(new BigDecimal("170.00"), quote.getSubTotal());

        // merge the two oak lines
        table.setRowSelectionInterval(1, 2);
        // Quantities are added into the first selected line (10 + 4 = 14), the second line is
        // removed, and the subtotal stays 170.
        new MergeQuoteLinesMenuAction(workspace.creator).actionPerformed(null);
        assertEquals(0, new BigDecimal("14").compareTo(oak.getQuantity()));
        assertEquals(1, floor.getLines().size());
        assertEquals(4, table.getRowCount());
        assertEquals(new BigDecimal("170.00"), quote.getSubTotal());

        // deleting the "Work" heading moves its line into the section above
        table.setRowSelectionInterval(2, 2);
        new DeleteRowsMenuAction(workspace.creator).actionPerformed(null);
        assertEquals(1, quote.getSections().size());
        assertSame(floor, quote.getSections().get(0));
        assertEquals(2, floor.getLines().size());
        assertSame(sanding, floor.getLines().get(1));
        // The workspace keeps the same quote object after these edits and does not hold a copy.
        assertSame(quote, workspace.getQuote());

        // deleting a line inside a section removes only that line
        table.setRowSelectionInterval(1, 1);
        new DeleteRowsMenuAction(workspace.creator).actionPerformed(null);
        assertEquals(1, floor.getLines().size());
        // Only sanding remains, 2 × 50 = 100.
        assertEquals(new BigDecimal("100.00"), quote.getSubTotal());
    }

    @Test
    public void introductionTextIsKeptOnlyWhenEnabled() {
        QuoteWorkspace workspace = new QuoteWorkspace(null);
        Assignment quote = new Assignment();
        quote.setFirstTextSection("Dear customer");
        workspace.showQuote(quote);
        // A quote that already has an introduction opens with the checkbox ticked.
        assertTrue(workspace.creator.enableCheckBox.isSelected());

        workspace.creator.textComponent.setText("Dear Ms Meier");
        // Editing the text component writes straight into the quote.
        assertEquals("Dear Ms Meier", workspace.getQuote().getFirstTextSection());

        workspace.creator.enableCheckBox.setSelected(false);
        assertFalse(workspace.creator.textComponent.isEnabled());
        // Unticking disables the editor and clears the text from the quote.
        assertNull(workspace.getQuote().getFirstTextSection());
    }
}
