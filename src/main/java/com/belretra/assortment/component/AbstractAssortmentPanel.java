package com.belretra.assortment.component;

import com.belretra.assortment.model.Assortment;
import com.belretra.util.MessageResources;
import com.belretra.xml.Element;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 *
 * This class is the base class for the panels that contain the assortment tables.
 *
 * It implements the IAssortmentPanel interface. 
 */


public abstract class AbstractAssortmentPanel extends JPanel implements IAssortmentPanel, TableModelListener {

	
	/** The panels can optionally be resizable; this
	 *  boolean indicates whether this is the case.
	 */
	private boolean resizable;
	
	/** The assortment editor's message resources.
	 */
	private MessageResources messages;
	
	/**
	 * The tables that belong to this panel.
	 */
	protected AbstractAssortmentTable [] tables;
	/**
	 * The data for each of the tables that are part of this panel.
	 */
	protected List data;
	/**
	 * The xml element that contains the definition of the assortment.
	 */	
	protected Element assortmentElement = null;
	/**
     * The name of the data set that is displayed in this panel.
     */
	protected String dataName = "";
	
	/** The constructor of the panel.
	 * 
	 * @param resizable			A boolean that indicates whether this panel's size
	 * 							can be modified.							
	 * @param messages			The assortment editor's message resources.
	 */
	protected AbstractAssortmentPanel(boolean resizable, MessageResources messages) {
		this.resizable = resizable;
		this.messages = messages;

		// Only resizable panels adapt their column resize mode. Non-resizable panels leave each
		// table's mode as it is.
		if (resizable) {
			addComponentListener(new ComponentAdapter() {
				public void componentResized(ComponentEvent e) {
					updateColumnResizeMode();
				}
			});
		}
	}
			
	
	/**
	 * Sets the data that will be displayed in the table. 
	 * @param data	A List of List; each nested list contains the rows of the table
	 * 				that contains the column settings.  
	 * @param assortmentElement		An xml element that contains the definition of the 
	 * 								assortment that the tables should show the data for.  
	 */
	@Override
	public final void setData(List data, Element assortmentElement, String dataName) {
		this.data = data;
		this.assortmentElement = assortmentElement;
		this.dataName = dataName;
		
		// Subclasses may read data, assortmentElement and dataName only inside buildPanel.
		// Afterwards they are nulled, and dataName becomes null rather than "".
		buildPanel();

		// Release the references once the panel is built, so the data can be
		// garbage collected before the next call to 'setData'.
		this.data = null;
		this.assortmentElement = null;
		this.dataName = null;
	}       


    /** Indicates whether the user should be able to resize the panel.
     *  The return value is defined by the boolean 'resizable' that is set by the constructor.
     */
	@Override
	public final boolean isResizable(){
		return resizable;
	}
    
    /** Returns the assortment editor's message resources.
     */
    @Override
    public final MessageResources getMessageResources() { return messages; }
	
	/**
	 * Builds the panel based on the information that was passed through
	 * the setData method.
	 */
	public abstract void buildPanel();
	
	/**
	 * Returns the tables that are part of this panel.
	 */
	@Override
	public final AbstractAssortmentTable [] getTables() {
		return tables;
	}

    @Override
    public void tableChanged(TableModelEvent e) {
		// Nothing to do
	}
    
	@Override
	public final AbstractAssortmentTable getTable(String tableName) {
		// Requires buildPanel to have assigned tables, and tableName must be non-null. Returns the
		// first table whose getTableName() equals tableName, or null if none does.
		for(int i = 0; i < tables.length; i++) {
			if(tableName.equals(tables[i].getTableName())) {
				return tables[i];
			}
		}
		return null;
	}

	public final void updateColumnResizeMode() {		
		// Runs on every resize, so tables must already be assigned by the time the panel is
		// resized.
		for(int i = 0; i < tables.length; i++ ) {
			// A panel narrower than a table's preferred width turns auto-resize off, so the
			// columns keep their preferred widths. Otherwise the subsequent columns stretch to
			// fill the panel's width.
			int resizeMode = getSize().width < tables[i].getPreferredSize().width?
				JTable.AUTO_RESIZE_OFF : JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS;
			tables[i].setAutoResizeMode(resizeMode);
		}		
	}
	
		
	/** Implements the setAssortment method of IAssortmentPanel; delegates
	 *  the call to the AbstractAssortmentTables.
	 */
	@Override
	public final void setAssortment(Assortment assortment) {
		for(int i = 0; i < tables.length; i++) {
			tables[i].setAssortment(assortment);
		}
		// Repaints once, after every table has been given the assortment.
		repaint();
	}


	/** Implements the cancelEditing method of IAssortmentPanel; delegates
	 *  the call to the AbstractAssortmentTables.
	 */
	@Override
	public final void cancelEditing() {
		for(int i = 0; i < tables.length; i++) {
			tables[i].cancelEditing();
		}
	}
}
