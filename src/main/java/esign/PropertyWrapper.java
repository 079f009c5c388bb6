package esign;

import com.l2fprod.common.propertysheet.DefaultProperty;

/**
 * A property-sheet property that may bring its own cell renderer.
 */
public class PropertyWrapper extends DefaultProperty {

    private Object cellRenderer;

    /**
     * @return the property's own renderer (a TableCellRenderer), or null for the sheet's default
     */
    public final Object getCellRenderer() {

        return cellRenderer;
    }

    public final void setCellRenderer(Object cellRenderer) {

        this.cellRenderer = cellRenderer;
    }
}
