/*
 * Keeps named custom columns in a map keyed by column name, with each entry holding the column's
 * index and value. Callers add, remove, rename and read or write column values by name. clone
 * gives an independent map that holds a clone of each column.
 */
package com.velvefen.ringbus.config.columns;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
public class CustomColumnsHandler implements Serializable, Cloneable {
	
	private static final long serialVersionUID = -158638344711224394L;
	
	protected HashMap<String, CustomColumn> customColumns;

	public CustomColumnsHandler() {
		customColumns = new HashMap<>();
	}

	public HashMap<String, CustomColumn> getCustomColumns() {
		if (customColumns == null) {
			customColumns = new HashMap<>();
		}
		return customColumns;
	}

	public void addCustomColumn(String name, int index) {
		if (customColumns == null) {
			customColumns = new HashMap<>();
		}
		// A column with the same name replaces the earlier one.
		customColumns.put(name, new CustomColumn(name, index));
	}

	public void addCustomColumn(CustomColumn customColumn) {
		if (customColumns == null) {
			customColumns = new HashMap<>();
		}
		customColumns.put(customColumn.getName(), customColumn);
	}

	public CustomColumn removeCustomColumn(String name) {
		if (customColumns == null) {
			return null;
		}
		return customColumns.remove(name);
	}

	public String getValueForColumn(String column) {
		CustomColumn col = customColumns.get(column);
		return (col != null) ? col.getValue() : null;
	}

	public void setValueForColumn(String column, String value) {
		CustomColumn col = customColumns.get(column);
		if (col != null) {
			col.setValue(value);
		} else {
			// An unknown column is created on demand with index -1 and the given value.
			col = new CustomColumn(column, -1, value);
			addCustomColumn(col);
		}
	}

	public void changeColumnName(String oldName, String newName) {
		// Removing the column before re-inserting it keeps the map key equal to the column's name.
		// An existing column under newName is overwritten, and an unknown oldName changes nothing.
		CustomColumn col = customColumns.remove(oldName);
		if (col != null) {
			col.setName(newName);
			customColumns.put(newName, col);
		}
	}
	
	@Override
	public CustomColumnsHandler clone() throws CloneNotSupportedException {
		CustomColumnsHandler cloned = (CustomColumnsHandler) super.clone();
		// super.clone copies only the map reference, so a fresh map is needed to keep the copies
		// from sharing columns.
		cloned.customColumns = new HashMap<>();
		if (!customColumns.isEmpty()) {
			for (Map.Entry<String, CustomColumn> entry : customColumns.entrySet()) {
				cloned.customColumns.put(entry.getKey(), entry.getValue().clone());
			}
		}
		
		return cloned;
	}
	
}
