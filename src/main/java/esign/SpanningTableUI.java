/*
 * Paints only the rows the clip touches, and within each row asks getCellRect for every column. A
 * cell is painted only when its x differs from the previous column's, so a span that several
 * columns report as one rectangle is painted once, with the first column's renderer. paintCell
 * either places the active editor or stamps the renderer through rendererPane, then draws grid
 * lines on the cell's bottom and right edges.
 */
package esign;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.TableCellRenderer;

/**
 * Table look that paints cells spanning several columns: a cell is painted once, over the
 * rectangle the table's getCellRect gives for it; the columns it covers are skipped.
 */
public final class SpanningTableUI extends BasicTableUI
{
    public SpanningTableUI()
    {
    }

    @Override
    public final void paint(final Graphics g, final JComponent c)
    {
        final Rectangle clip = g.getClipBounds();
        // A table with no rows or columns paints nothing, not even grid lines.
        if (table.getRowCount() == 0 || table.getColumnCount() == 0)
        {
            return;
        }
        int firstRow = table.rowAtPoint(new Point(0, clip.y));
        int lastRow = table.rowAtPoint(new Point(0, clip.y + clip.height - 1));
        // rowAtPoint gives -1 when the clip edge lies outside all rows; the range then falls back
        // to the first or last row, e.g. a clip reaching below the table ends at getRowCount() -
        // 1.
        if (firstRow == -1)
        {
            firstRow = 0;
        }
        if (lastRow == -1)
        {
            lastRow = table.getRowCount() - 1;
        }
        for (int row = firstRow; row <= lastRow; row++)
        {
            // No real cell x equals Integer.MIN_VALUE, so column 0 is never skipped.
            int lastX = Integer.MIN_VALUE;
            for (int column = 0; column < table.getColumnCount(); column++)
            {
                final Rectangle rect = table.getCellRect(row, column, false);
                // a column inside a span gives the rectangle of the span, painted already
                if (rect.x == lastX)
                {
                    continue;
                }
                lastX = rect.x;
                if (rect.intersects(clip))
                {
                    paintCell(g, rect, row, column);
                }
            }
        }
        // Drops the renderer components that rendererPane picked up while painting.
        rendererPane.removeAll();
    }

    private void paintCell(final Graphics g, final Rectangle rect, final int row, final int column)
    {
        // The cell being edited gets no renderer image: the editor component is only resized to
        // the cell and validated.
        if (table.isEditing() && table.getEditingRow() == row && table.getEditingColumn() == column)
        {
            final Component editor = table.getEditorComponent();
            editor.setBounds(rect);
            editor.validate();
        }
        else
        {
            final TableCellRenderer renderer = table.getCellRenderer(row, column);
            final Component component = table.prepareRenderer(renderer, row, column);
            rendererPane.paintComponent(g, component, table, rect.x, rect.y, rect.width, rect.height, true);
        }
        // The colour is saved and restored so the grid colour does not carry over into later
        // painting.
        final Color color = g.getColor();
        g.setColor(table.getGridColor());
        if (table.getShowHorizontalLines())
        {
            g.drawLine(rect.x, rect.y + rect.height, rect.x + rect.width, rect.y + rect.height);
        }
        if (table.getShowVerticalLines())
        {
            g.drawLine(rect.x + rect.width, rect.y, rect.x + rect.width, rect.y + rect.height);
        }
        g.setColor(color);
    }
}
