package com.belretra.assortment.model;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The data of an assortment table: its columns and its rows (each row an Object[] with one value
 * per column).
 */
public final class AssortmentTableModel extends AbstractTableModel
{
    private final AssortmentTableColumn[] columns;
    private final List rows;

    public AssortmentTableModel(final AssortmentTableColumn[] columns, final List rows)
    {
        this.columns = columns;
        this.rows = rows;
    }

    public final int getColumnCount()
    {
        return columns.length;
    }

    public final AssortmentTableColumn getColumn(final int index)
    {
        return columns[index];
    }

    public final String getColumnName(final int column)
    {
        return columns[column].getName();
    }

    public final int getRowCount()
    {
        return rows.size();
    }

    public final Object getValueAt(final int row, final int column)
    {
        return ((Object[]) rows.get(row))[column];
    }
}
