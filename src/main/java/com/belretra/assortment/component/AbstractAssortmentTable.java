package com.belretra.assortment.component;

import com.belretra.assortment.model.Assortment;
import com.belretra.assortment.model.AssortmentTableModel;

import javax.swing.JTable;

/**
 * Base of the tables that show the data of an assortment. Each table has a name and shows one
 * AssortmentTableModel.
 */
public abstract class AbstractAssortmentTable extends JTable
{
    private final String name;

    /** The assortment the table belongs to, set with setAssortment. */
    protected Assortment assortment;

    protected AbstractAssortmentTable(final String name, final AssortmentTableModel model)
    {
        super(model);
        this.name = name;
    }

    public AssortmentTableModel getModel()
    {
        return (AssortmentTableModel) super.getModel();
    }

    /**
     * @return the name of the table
     */
    public final String getTableName()
    {
        return name;
    }

    /**
     * Sets the assortment the table belongs to.
     */
    public final void setAssortment(final Assortment assortment)
    {
        this.assortment = assortment;
    }

    /**
     * Ends a running cell edit without taking the edited value.
     */
    public final void cancelEditing()
    {
        if (isEditing())
        {
            getCellEditor().cancelCellEditing();
        }
    }
}
