/*
 * Adapts the project's editable ring views to a table model with five fixed columns (name, IP,
 * instance ID, time server, description) plus the project's custom ring view columns. Static
 * helpers build the column classes and names before the super constructor runs, and they place
 * each custom column at its own index, so the fixed columns can move. setColumnIndexes finds each
 * fixed column by its localized name. The get and set methods then route a column index to the
 * matching RingView getter or setter by comparing it with those fields.
 */
package com.velvefen.rbtool.project.nodes.editors.ringviews;

import com.velvefen.rbtool.profiles.tables.TablesManager;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.nodes.editors.table.AbstractEditorTableModel;
import com.velvefen.rbtool.project.view.NodeId;
import com.velvefen.ringbus.config.RingView;
import com.velvefen.ringbus.config.columns.CustomColumn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RingViewsEditorTableModel extends AbstractEditorTableModel<RingView> {

	/**
	 * Each model holds its own indexes, as projects differ in their custom columns.
	 * setColumnIndexes sets them from the column names, already while super() builds the model.
	 */
	public int COLUMN_NAME;
	public int COLUMN_IP;
	public int COLUMN_INSTANCE_ID;
	public int COLUMN_TIME_SERVER;
	public int COLUMN_DESCRIPTION;

	protected final RBProject project;

	/**
	 * The fixed classes follow the order name, IP, instance ID, time server, description and must
	 * stay aligned with getColumnNames; each custom column is a String inserted at its own index.
	 */
	private static List<Class> getColumnClasses(RBProject project) {
		List<Class> classes = new ArrayList<Class>();
		classes.add(String.class);
		classes.add(String.class);
		classes.add(Integer.class);
		classes.add(Boolean.class);
		classes.add(String.class);

		HashMap<String, CustomColumn> customColumns =  project.getRingViewsTableCustomColumns().getCustomColumns();
		if (customColumns != null && !customColumns.isEmpty()) {
			// Inserting in ascending index order makes each index the column's final position:
			// with custom columns at 1 and 3, [N,IP,ID,TS,D] becomes [N,C1,IP,ID,TS,D] and then
			// [N,C1,IP,C3,ID,TS,D]. An index larger than the current size makes ArrayList.add
			// throw IndexOutOfBoundsException.
			for (CustomColumn column : TablesManager.sortedByIndex(customColumns)) {
				classes.add(column.getIndex(), String.class);
			}
		}

		return classes;
	}

	private static List<String> getColumnNames(RBProject project) {
		List<String> names = new ArrayList<String>();
		names.add(Bundle.COLUMN_NAME());
		names.add(Bundle.COLUMN_IP());
		names.add(Bundle.COLUMN_INSTANCE_ID());
		names.add(Bundle.COLUMN_TIME_SERVER());
		names.add(Bundle.COLUMN_DESC());

		HashMap<String, CustomColumn> customColumns =  project.getRingViewsTableCustomColumns().getCustomColumns();
		if (customColumns != null && !customColumns.isEmpty()) {
			// Same insertion as for the classes, so a custom column at index 2 gives Name, IP,
			// custom, Instance, Time server, Description, and the instance ID column moves to
			// index 3.
			for (CustomColumn column : TablesManager.sortedByIndex(customColumns)) {
				names.add(column.getIndex(), column.getName());
			}
		}

		return names;
	}

	public RingViewsEditorTableModel(RBProject project) {
		// The helpers are static because they run before this.project is assigned.
		super(getColumnClasses(project), getColumnNames(project), project.getEditableRingViews(), project, NodeId.NodeType.RINGVIEWS, project.getRingViewsTableCustomColumns());
		this.project = project;
	}

	@Override
	protected void setValueAtImpl(Object aValue, int rowIndex, int columnIndex) {
		// Custom columns match none of the five indexes and are left unchanged here; aValue is
		// cast to the field's type, so a value of another type throws ClassCastException.
		RingView rW = values.get(rowIndex);
		if (columnIndex == COLUMN_NAME) {
			rW.setName((String) aValue);
		} else if (columnIndex == COLUMN_IP) {
			rW.setIP((String) aValue);
		} else if (columnIndex == COLUMN_INSTANCE_ID) {
			rW.setInstanceId((Integer) aValue);
		} else if (columnIndex == COLUMN_TIME_SERVER) {
			rW.setTimeServer((Boolean) aValue);
		} else if (columnIndex == COLUMN_DESCRIPTION) {
			rW.setDescription((String) aValue);
		}
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Every cell, custom columns included, is editable.
		return true;
	}

	@Override
	public Object getValueAtImpl(int rowIndex, int columnIndex) {
		// Columns matching none of the five indexes, custom ones included, get null from this
		// method.
		if (columnIndex == COLUMN_NAME) {
			return values.get(rowIndex).getName();
		} else if (columnIndex == COLUMN_IP) {
			return values.get(rowIndex).getIP();
		} else if (columnIndex == COLUMN_INSTANCE_ID) {
			return values.get(rowIndex).getInstanceId();
		} else if (columnIndex == COLUMN_TIME_SERVER) {
			return values.get(rowIndex).isTimeServer();
		} else if(columnIndex == COLUMN_DESCRIPTION) {
			return values.get(rowIndex).getDescription();
		}
		return null;
	}

	@Override
	public void updateTableData() {
	}

	@Override
	public String getTableName() {
		return NodeId.getDisplayNameByType(NodeId.NodeType.RINGVIEWS);
	}

	@Override
	public String getObjectName() {
		return Bundle.OBJ_NAME();
	}

	@Override
	protected void setColumnIndexes() {

		// indexOf returns the first column with the given name, or -1 if there is none, in which
		// case no column index matches that field; a custom column with the same name as a fixed
		// one and placed before it would take that field's index.
		COLUMN_NAME = columnNames.indexOf(Bundle.COLUMN_NAME());
		COLUMN_IP = columnNames.indexOf(Bundle.COLUMN_IP());
		COLUMN_INSTANCE_ID = columnNames.indexOf(Bundle.COLUMN_INSTANCE_ID());
		COLUMN_TIME_SERVER = columnNames.indexOf(Bundle.COLUMN_TIME_SERVER());
		COLUMN_DESCRIPTION = columnNames.indexOf(Bundle.COLUMN_DESC());
	}
}
