package com.belretra.parkettstudio.ui;

import com.belretra.assortment.component.JFocusTable;

import esign.SpanningRow;
import esign.SpanningTableUI;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Table in which a row may let one cell span several columns, as reported by the span model.
 */
public class SpanningTable extends JFocusTable {

	// span model
	private SpanTableModel spanModel;

	// cell editor
	private SpanningRowEditor cellEditor;

	public SpanningTable(SpanTableModel spanModel, TableModel tableModel, TableColumnModel columnModel) {
		super(tableModel, columnModel);
		this.spanModel = spanModel;
		this.setUI(new SpanningTableUI());
	}

	// at least as high as the table header
	@Override
	public Dimension getMinimumSize() {
		return adjustHeight(super.getMinimumSize());
	}

	@Override
	public Dimension getPreferredSize() {
		return adjustHeight(super.getPreferredSize());
	}

	/**
	 * Modifies the given dimension in place and returns it.
	 */
	private Dimension adjustHeight(Dimension dimension) {
		int h = this.getTableHeader().getPreferredSize().height;
		if (dimension.height < h)
			dimension.height = h;
		return dimension;
	}

	/**
	 * Sets the span model.
	 * 
	 * @param model span model
	 */
	public final void setSpanModel(SpanTableModel model) {
		// The span model also becomes the table model, so both describe the same rows.
		this.spanModel = model;
		this.setModel(model);
	}

	@Override
	public Rectangle getCellRect(int row, int column, boolean includeSpacing) {
		if (spanModel == null)
			return super.getCellRect(row, column, includeSpacing);

		// The column is moved to the first column of its span, then the widths of the following
		// spanned columns are added. A span of 3 starting at column 2 covers columns 2, 3 and 4.
		column = spanModel.getSpanColumn(row, column);

		Rectangle rect = super.getCellRect(row, column, includeSpacing);

		// widen the rectangle by the spanned columns
		if (spanModel.getColumnSpan(row, column) != 1)
			for (int i = 1; i < spanModel.getColumnSpan(row, column); i++)
				rect.width += getColumnModel().getColumn(column + i).getWidth();

		return rect;
	}

	/*
	 * Having fixed all the rendering we must also ensure that the column can be
	 * found for a given co-ordinate. Again we override the existing method and
	 * then compensate for the "spanned" columns.
	 */
	@Override
	public int columnAtPoint(Point point) {
		int column = super.columnAtPoint(point);
		// A point outside all columns yields -1, which is returned unchanged.
		if (column < 0)
			return column;
		int row = super.rowAtPoint(point);
		return spanModel.getSpanColumn(row, column);
	}

	/**
	 * Gets the span model.
	 * 
	 * @return span model
	 */
	public final SpanTableModel getSpanModel() {
		return spanModel;
	}

	/**
	 * Sets the cell editor for {@link SpanningRow}.
	 * 
	 * @param cellEditor cell editor to use
	 */
	public final void setCellEditor(final SpanningRowEditor cellEditor) {
		this.cellEditor = cellEditor;
	}

	@Override
	public TableCellEditor getCellEditor(int row, int column) {
		// Rows holding a SpanningRow use the editor from setCellEditor, which is null until one is
		// set. The model must be a SpanTableModel for this cast.
		if (((SpanTableModel)getModel()).getRowObject(row) instanceof SpanningRow)
			return cellEditor;
		return super.getCellEditor(row, column);
	}
}
