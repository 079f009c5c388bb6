package com.belretra.assortment.component;

import com.belretra.assortment.model.Assortment;
import com.belretra.util.MessageResources;
import com.belretra.xml.Element;

import java.util.List;

/**
 * A panel of the assortment editor that shows assortment tables.
 */
public interface IAssortmentPanel
{
	/**
	 * Sets the data of the tables and builds the panel.
	 * @param data a List per table with the rows of that table
	 * @param assortmentElement the definition of the assortment
	 * @param dataName the name of the data set
	 */
	void setData(List data, Element assortmentElement, String dataName);

	boolean isResizable();

	MessageResources getMessageResources();

	AbstractAssortmentTable[] getTables();

	/**
	 * @return the table with the given name, or null
	 */
	AbstractAssortmentTable getTable(String tableName);

	void setAssortment(Assortment assortment);

	/** Ends running cell edits without taking the edited values. */
	void cancelEditing();
}
