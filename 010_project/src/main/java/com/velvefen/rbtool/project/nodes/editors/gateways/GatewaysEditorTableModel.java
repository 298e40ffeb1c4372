/*
 * Maps the project's editable gateways onto table rows. There are four fixed columns (name, IP,
 * instance id, description), plus the project's custom gateway columns, which are spliced in at
 * each custom column's stored index. Once the lists are built, setColumnIndexes finds the fixed
 * columns by their headings. setValueAtImpl and getValueAtImpl then map those positions to Gateway
 * fields; any other column is ignored on write and yields null on read.
 */
package com.velvefen.rbtool.project.nodes.editors.gateways;

import com.velvefen.rbtool.profiles.tables.TablesManager;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.nodes.editors.table.AbstractEditorTableModel;
import com.velvefen.rbtool.project.view.NodeId;
import com.velvefen.ringbus.config.Gateway;
import com.velvefen.ringbus.config.columns.CustomColumn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GatewaysEditorTableModel extends AbstractEditorTableModel<Gateway> {

    /**
     * Each model holds its own indexes, as projects differ in their custom columns.
     * setColumnIndexes sets them from the column names, already while super() builds the model.
     */
    public int COLUMN_NAME;
    public int COLUMN_IP;
    public int COLUMN_INSTANCE_ID;
    public int COLUMN_DESCRIPTION;

    protected final RBProject project;

    /**
     * This list must line up entry by entry with getColumnNames. Both insert custom columns in
     * ascending index order, so each one lands at its own index. For example, a custom column at
     * index 2 turns String, String, Integer, String into String, String, String, Integer, String.
     * Each index may not exceed the list size at that point, or add throws
     * IndexOutOfBoundsException.
     */
    private static List<Class> getColumnClasses(RBProject project) {
        List<Class> list = new ArrayList<>();
        list.add(String.class);
        list.add(String.class);
        list.add(Integer.class);
        list.add(String.class);
        HashMap<String, CustomColumn> map = project.getGatewaysTableCustomColumns().getCustomColumns();
        if (map != null && !map.isEmpty()) {
            for (CustomColumn c : TablesManager.sortedByIndex(map)) {
                list.add(c.getIndex(), String.class);
            }
        }
        return list;
    }

    private static List<String> getColumnNames(RBProject project) {
        List<String> list = new ArrayList<>();
        list.add(Bundle.COLUMN_NAME());
        list.add(Bundle.COLUMN_IP());
        list.add(Bundle.COLUMN_INSTANCE_ID());
        list.add(Bundle.COLUMN_DESC());
        HashMap<String, CustomColumn> map = project.getGatewaysTableCustomColumns().getCustomColumns();
        if (map != null && !map.isEmpty()) {
            for (CustomColumn c : TablesManager.sortedByIndex(map)) {
                list.add(c.getIndex(), c.getName());
            }
        }
        return list;
    }

    public GatewaysEditorTableModel(RBProject project) {
        super(getColumnClasses(project), getColumnNames(project),
                project.getEditableGateways(), project, NodeId.NodeType.GATEWAYS, project.getGatewaysTableCustomColumns());
        this.project = project;
    }

    @Override
    protected void setValueAtImpl(Object aValue, int rowIndex, int columnIndex) {
        // aValue must have the column's class, String or Integer, or the cast throws
        // ClassCastException.
        final Gateway n = values.get(rowIndex);
        if (columnIndex == COLUMN_NAME) {
            n.setName((String) aValue);
        } else if (columnIndex == COLUMN_IP) {
            n.setIP((String) aValue);
        } else if (columnIndex == COLUMN_INSTANCE_ID) {
            n.setInstanceId((Integer) aValue);
        } else if (columnIndex == COLUMN_DESCRIPTION) {
            n.setDescription((String) aValue);
        }
    }

    /**
     * Every cell accepts edits, custom columns included.
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return true;
    }

    @Override
    public Object getValueAtImpl(int rowIndex, int columnIndex) {
        if (columnIndex == COLUMN_NAME) {
            return values.get(rowIndex).getName();
        } else if (columnIndex == COLUMN_IP) {
            return values.get(rowIndex).getIP();
        } else if (columnIndex == COLUMN_INSTANCE_ID) {
            return values.get(rowIndex).getInstanceId();
        } else if (columnIndex == COLUMN_DESCRIPTION) {
            return values.get(rowIndex).getDescription();
        }
        return null;
    }

    @Override
    public void updateTableData() {
    }

    @Override
    public String getTableName() {
        return NodeId.getDisplayNameByType(NodeId.NodeType.GATEWAYS);
    }

    @Override
    public String getObjectName() {
        return Bundle.OBJ_NAME();
    }

    /**
     * indexOf returns the first column whose name equals the localized heading. A heading that is
     * not found gives -1, which matches no column in the get and set methods.
     */
    @Override
    protected void setColumnIndexes() {
        COLUMN_NAME = columnNames.indexOf(Bundle.COLUMN_NAME());
        COLUMN_IP = columnNames.indexOf(Bundle.COLUMN_IP());
        COLUMN_INSTANCE_ID = columnNames.indexOf(Bundle.COLUMN_INSTANCE_ID());
        COLUMN_DESCRIPTION = columnNames.indexOf(Bundle.COLUMN_DESC());
    }
}
