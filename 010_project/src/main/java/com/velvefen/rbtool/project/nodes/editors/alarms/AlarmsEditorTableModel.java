/*
 * Adapts the project's alarm list to table rows and columns. The columns are Name, Ring, Function
 * and Description, and the project's custom columns are inserted among them. The column classes
 * and headers are built in two static passes that must insert at the same positions, so each class
 * lines up with its header. setColumnIndexes then finds each built-in column by its header, and
 * getValueAtImpl and setValueAtImpl use those indexes to reach the Alarm fields. Copied rows also
 * get their own copy of the function block file.
 */
package com.velvefen.rbtool.project.nodes.editors.alarms;

import com.velvefen.rbtool.profiles.tables.TablesManager;
import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.fb.utils.FBUtils;
import com.velvefen.rbtool.project.nodes.editors.table.AbstractEditorTableModel;
import com.velvefen.rbtool.project.view.NodeId;
import com.velvefen.ringbus.config.Alarm;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.columns.CustomColumn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlarmsEditorTableModel extends AbstractEditorTableModel<Alarm> {

    /**
     * Each model holds its own indexes, as projects differ in their custom columns.
     * setColumnIndexes sets them from the column names, already while super() builds the model.
     */
    public int COLUMN_NAME;
    public int COLUMN_RING;
    public int COLUMN_FUNCTION;
    public int COLUMN_DESCRIPTION;
    protected final RBProject project;

    /**
     * Four built-in columns come first; each custom column is then inserted at its index in
     * ascending order, shifting later columns right. For example, 4 built-ins and a custom column
     * at index 1 move Ring to 2.
     */
    private static List<Class> getColumnClasses(RBProject project) {
        // The built-in order here (String, Ring, String, String) matches the header order in
        // getColumnNames.
        List<Class> columnClasses = new ArrayList();
        columnClasses.add(String.class);
        columnClasses.add(Ring.class);
        columnClasses.add(String.class);
        columnClasses.add(String.class);
        
        // With a null or empty map only the four built-in columns exist.
        HashMap<String, CustomColumn> customColumns = project.getAlarmsTableCustomColumns().getCustomColumns();
        if (customColumns != null && !customColumns.isEmpty()) {
            for (CustomColumn ccd : TablesManager.sortedByIndex(customColumns)) {
                // List.add at an index throws IndexOutOfBoundsException if that index is greater
                // than the current list size. Ascending order therefore matters: a custom column
                // at index 5 fits only after the four built-ins are in place.
                columnClasses.add(ccd.getIndex(), String.class);
            }
        }
        
        return columnClasses;
    }

    /**
     * Custom names are inserted at their index, as getColumnClasses does. setColumnIndexes finds
     * headers with indexOf, so a custom name equal to a built-in header at a lower index would be
     * taken for that built-in.
     */
    private static List<String> getColumnNames(RBProject project) {
        List<String> columnNames = new ArrayList();
        columnNames.add(Bundle.COLUMN_NAME());
        columnNames.add(Bundle.COLUMN_RING());
        columnNames.add(Bundle.COLUMN_FUNCTION());
        columnNames.add(Bundle.COLUMN_DESC());
        
        // The same custom columns, in the same sorted order, as getColumnClasses, so each header
        // sits at the same position as its class.
        HashMap<String, CustomColumn> customColumns = project.getAlarmsTableCustomColumns().getCustomColumns();
        if (customColumns != null && !customColumns.isEmpty()) {
            for (CustomColumn ccd : TablesManager.sortedByIndex(customColumns)) {
                columnNames.add(ccd.getIndex(), ccd.getName());
            }
        }
        
        return columnNames;
    }

    public AlarmsEditorTableModel(RBProject project) {
        // The project field is still null while super() runs. Anything the base constructor calls,
        // such as setColumnIndexes, must not use it.
        super(getColumnClasses(project), getColumnNames(project), project.getEditableAlarms(), project, NodeId.NodeType.ALARMS, project.getAlarmsTableCustomColumns());
        this.project = project;
    }

    @Override
    protected void setValueAtImpl(Object aValue, int rowIndex, int columnIndex) {
        Alarm val = values.get(rowIndex);
        if (columnIndex == COLUMN_NAME) {
            // A name is stored only if checkNameUnique accepts it. A rejected name leaves the cell
            // unchanged and reports nothing to the caller.
            if(checkNameUnique(project, (String)aValue)){
                val.setName((String) aValue);
            }
        } else if (columnIndex == COLUMN_RING) {
            val.setRing((Ring)aValue);
        } else if(columnIndex == COLUMN_FUNCTION) {
            // The function column holds the row's function block file name, not a Function object.
            val.setFbFilename((String)aValue);
        } else if (columnIndex == COLUMN_DESCRIPTION) {
            val.setDescription((String) aValue);
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Every cell, including custom columns, is editable on every row.
        return true;
    }

    @Override
    public Object getValueAtImpl(int rowIndex, int columnIndex) {
        if (columnIndex == COLUMN_NAME) {
            return(values.get(rowIndex).getName());
        } else if (columnIndex  == COLUMN_RING){
            return(values.get(rowIndex).getRing());
        } else if(columnIndex == COLUMN_FUNCTION) {
            String fbFilename = values.get(rowIndex).getFbFilename();
            // A row with no file name shows the same text as a row whose file is empty.
            if(fbFilename == null) {
                return Bundle.FB_NULL();
            }
            // For a file name that is set, the displayed text depends on whether the file is
            // empty. The cell shows one of two Bundle labels, not the name itself.
            boolean fbFileEmpty = FBUtils.isFBFileEmpty(project, fbFilename, "alarms");
            return fbFileEmpty ? Bundle.FB_NULL() : Bundle.FB_NOT_NULL();
        } else if (columnIndex == COLUMN_DESCRIPTION) {
            return (values.get(rowIndex).getDescription());
        }

        // Any column index that matches none of the four built-in indexes returns null here.
        return (null);
    }

    @Override
    protected Alarm getClonedTableRowObject(RBProjectBase srcProject, Alarm vFrom) {
        Alarm cloned = super.getClonedTableRowObject(srcProject, vFrom);
        // Only rows that have a function block file get a copy of it. The clone then points at the
        // name the copy returns, not at the source row's file.
        if(vFrom.getFbFilename() != null) {
            // The copy takes one argument list when the row comes from this same project and
            // another when it comes from a different project.
            String newFBName = srcProject.equals(project) ? 
                                    FBUtils.Alarms.copy(project, vFrom) : 
                                        FBUtils.Alarms.copy(srcProject, project, vFrom);
            cloned.setFbFilename(newFBName);
        }
        return cloned;
    }

    @Override
    public void updateTableData() {
        // Renumbers the rows 1 to n in list order; for example, three rows get ids 1, 2 and 3
        // whatever ids they had before.
        int id = 1;
        for (Alarm m : values) {
            m.setId(id++);
        }
    }

    @Override
    public String getTableName() {
        return (NodeId.getDisplayNameByType(NodeId.NodeType.ALARMS));
    }

    @Override
    protected void setColumnIndexes() {
        // indexOf returns -1 when a header is not in the list, and then no column index matches
        // that field.
        COLUMN_NAME = columnNames.indexOf(Bundle.COLUMN_NAME());
        COLUMN_RING = columnNames.indexOf(Bundle.COLUMN_RING());
        COLUMN_FUNCTION = columnNames.indexOf(Bundle.COLUMN_FUNCTION());
        COLUMN_DESCRIPTION = columnNames.indexOf(Bundle.COLUMN_DESC());
    }

    @Override
    public String getObjectName() {
        return Bundle.OBJ_NAME();
    }
}
