/*
 * Adapts the project's BACnet binary objects to table rows and columns. The built-in columns are
 * Name, Ring, Instance id, Function and Description, and the project's custom columns are inserted
 * at their own indexes. Column classes and headers are built in two static passes with the same
 * insertions, so classes and headers stay aligned. setColumnIndexes locates each built-in column
 * by its header, and the getter and setter below use those indexes to reach the object's fields.
 * Cloned rows get a copy of their function block file.
 */
package com.velvefen.rbtool.project.nodes.editors.bacnet.binary;

import com.velvefen.rbtool.profiles.tables.TablesManager;
import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.fb.utils.FBUtils;
import com.velvefen.rbtool.project.nodes.editors.table.AbstractEditorTableModel;
import com.velvefen.rbtool.project.view.NodeId;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.bacnet.BACnetBinaryObject;
import com.velvefen.ringbus.config.columns.CustomColumn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BACnetBinaryObjectsEditorTableModel extends AbstractEditorTableModel<BACnetBinaryObject> {

    /**
     * Each model holds its own indexes, as projects differ in their custom columns.
     * setColumnIndexes sets them from the column names, already while super() builds the model.
     */
    public int COLUMN_OBJ_NAME;
    public int COLUMN_RING;
    public int COLUMN_INSTANCE_ID;
    public int COLUMN_FUNCTION;
    public int COLUMN_DESCRIPTION;
    protected final RBProject project;

    /**
     * Five built-in classes come first, then each custom column is inserted at its index in
     * ascending order. For example, a custom column at index 2 makes the list String, Ring,
     * String, Integer, String, String, which moves the instance id column to index 3.
     */
    private static List<Class> getColumnClasses(RBProject project) {
        List<Class> columnClasses = new ArrayList();
        columnClasses.add(String.class);
        columnClasses.add(Ring.class);
        columnClasses.add(Integer.class);
        columnClasses.add(String.class);
        columnClasses.add(String.class);

        HashMap<String, CustomColumn> customColumns = project.getBacnetBinaryObjectsTableCustomColumns().getCustomColumns();
        if (customColumns != null && !customColumns.isEmpty()) {
            for (CustomColumn ccd : TablesManager.sortedByIndex(customColumns)) {
                // The index must be at most the current list size, or List.add throws
                // IndexOutOfBoundsException.
                columnClasses.add(ccd.getIndex(), String.class);
            }
        }

        return columnClasses;
    }

    private static List<String> getColumnNames(RBProject project) {
        List<String> columnNames = new ArrayList();
        columnNames.add(Bundle.COLUMN_OBJ_NAME());
        columnNames.add(Bundle.COLUMN_RING());
        columnNames.add(Bundle.COLUMN_INSTANCE_ID());
        columnNames.add(Bundle.COLUMN_FUNCTION());
        columnNames.add(Bundle.COLUMN_DESC());

        // The headers take the same custom columns, in the same order, as getColumnClasses, so
        // position i names the column whose class is at position i.
        HashMap<String, CustomColumn> customColumns = project.getBacnetBinaryObjectsTableCustomColumns().getCustomColumns();
        if (customColumns != null && !customColumns.isEmpty()) {
            for (CustomColumn ccd : TablesManager.sortedByIndex(customColumns)) {
                columnNames.add(ccd.getIndex(), ccd.getName());
            }
        }

        return columnNames;
    }

    public BACnetBinaryObjectsEditorTableModel(RBProject project) {
        // project is assigned only after super() returns, so code that super() calls, such as
        // setColumnIndexes, must not read it.
        super(getColumnClasses(project), getColumnNames(project), project.getEditableBacnetBinaryObjects(), project, NodeId.NodeType.BACNET_BINARY_OBJECTS, project.getBacnetBinaryObjectsTableCustomColumns());
        this.project = project;
    }

    @Override
    protected void setValueAtImpl(Object aValue, int rowIndex, int columnIndex) {
        BACnetBinaryObject val = values.get(rowIndex);
        if (columnIndex == COLUMN_OBJ_NAME) {
            // The name is stored as given; no uniqueness check is made here.
            val.setName((String) aValue);
        } else if (columnIndex == COLUMN_RING) {
            val.setRing((Ring) aValue);
        } else if (columnIndex == COLUMN_INSTANCE_ID) {
            val.setInstanceID((Integer) aValue);
        } else if (columnIndex == COLUMN_FUNCTION) {
            // The function column stores the row's function block file name as a String.
            val.setFbFilename((String) aValue);
        } else if (columnIndex == COLUMN_DESCRIPTION) {
            val.setDescription((String) aValue);
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Every cell is editable on every row.
        return true;
    }

    @Override
    public Object getValueAtImpl(int rowIndex, int columnIndex) {
        if (columnIndex == COLUMN_OBJ_NAME) {
            return values.get(rowIndex).getName();
        } else if (columnIndex == COLUMN_RING) {
            return values.get(rowIndex).getRing();
        } else if (columnIndex == COLUMN_INSTANCE_ID) {
            return (values.get(rowIndex).getInstanceID());
        } else if (columnIndex == COLUMN_FUNCTION) {
            String fbFilename = values.get(rowIndex).getFbFilename();
            // A missing file name and an empty file both show the FB_NULL text.
            if (fbFilename == null) {
                return Bundle.FB_NULL();
            }
            boolean fbFileEmpty = FBUtils.isFBFileEmpty(project, fbFilename, "udbi");
            return fbFileEmpty ? Bundle.FB_NULL() : Bundle.FB_NOT_NULL();
        } else if (columnIndex == COLUMN_DESCRIPTION) {
            return values.get(rowIndex).getDescription();
        }

        // Any index other than the five built-in indexes returns null.
        return null;
    }

    @Override
    protected BACnetBinaryObject getClonedTableRowObject(RBProjectBase srcProject, BACnetBinaryObject vFrom) {
        BACnetBinaryObject cloned = super.getClonedTableRowObject(srcProject, vFrom);
        // Only rows with a function block file get a copy. The copy is made within this project
        // when the source row comes from it, and otherwise across projects.
        if (vFrom.getFbFilename() != null) {
            String newFBName = srcProject.equals(project)
                    ? FBUtils.BACnetBinaryObjects.copy(project, vFrom)
                    : FBUtils.BACnetBinaryObjects.copy(srcProject, project, vFrom);
            // The clone gets the name of the new copy rather than the source row's file name.
            cloned.setFbFilename(newFBName);
        }
        return cloned;
    }

    @Override
    public void updateTableData() {
        // Ids are reassigned 1 to n in list order. For example, after a row is removed from four
        // rows, the remaining three get 1, 2 and 3.
        int id = 1;
        for (BACnetBinaryObject m : values) {
            m.setId(id++);
        }
    }

    @Override
    public String getTableName() {
        return (NodeId.getDisplayNameByType(NodeId.NodeType.BACNET_BINARY_OBJECTS));
    }

    @Override
    public String getObjectName() {
        return Bundle.OBJ_NAME();
    }

    @Override
    protected void setColumnIndexes() {
        // Each index is the header's position in columnNames, or -1 when indexOf finds no such
        // header.
        COLUMN_OBJ_NAME = columnNames.indexOf(Bundle.COLUMN_OBJ_NAME());
        COLUMN_RING = columnNames.indexOf(Bundle.COLUMN_RING());
        COLUMN_INSTANCE_ID = columnNames.indexOf(Bundle.COLUMN_INSTANCE_ID());
        COLUMN_FUNCTION = columnNames.indexOf(Bundle.COLUMN_FUNCTION());
        COLUMN_DESCRIPTION = columnNames.indexOf(Bundle.COLUMN_DESC());
    }

}
