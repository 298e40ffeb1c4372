/*
 * Table model that shows each editable User of a project as one row. There are seven fixed columns
 * (username, password, system, reset, command, report, zones), plus the project's custom user
 * columns inserted at their own indexes. Two static helpers build matching class and name lists
 * before the superclass constructor runs, and setColumnIndexes then finds each fixed column by its
 * display name. Inserted custom columns therefore shift the COLUMN_ fields. Setting a permission
 * flag turns on every lower flag: system implies reset, reset implies command, command implies
 * report. isCellEditable then locks any flag that a higher flag implies.
 */
package com.velvefen.rbtool.project.nodes.editors.users;

import com.velvefen.rbtool.profiles.tables.TablesManager;
import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.nodes.editors.table.AbstractEditorTableModel;
import com.velvefen.rbtool.project.view.NodeId;
import com.velvefen.ringbus.config.User;
import com.velvefen.ringbus.config.Zone;
import com.velvefen.ringbus.config.columns.CustomColumn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UsersEditorTableModel extends AbstractEditorTableModel<User> {

    /**
     * Each model holds its own indexes, as projects differ in their custom columns.
     * setColumnIndexes sets them from the column names, already while super() builds the model.
     */
    public int COLUMN_USERNAME;
    public int COLUMN_PASSWORD;
    public int COLUMN_SYSTEM;
    public int COLUMN_RESET;
    public int COLUMN_COMMAND;
    public int COLUMN_REPORT;
    public int COLUMN_ZONES;
    
    /**
     * Assigned only after super() returns, so it is still null while the superclass constructor
     * runs. The static helpers take the project as an argument instead.
     */
    protected final RBProject project;
    
    /**
     * Classes must line up one to one with getColumnNames. Each custom column is inserted as
     * String at its own index, in the order from sortedByIndex, pushing later fixed columns right.
     * Example: a custom column at index 2 gives String, String, String, Boolean and so on, which
     * moves System to index 3. An index larger than the current list size makes ArrayList.add
     * throw IndexOutOfBoundsException.
     */
    private static List<Class> getColumnClasses(RBProject project) {
        List<Class> ret = new ArrayList<Class>();
        ret.add(String.class);
        ret.add(String.class);
        ret.add(Boolean.class);
        ret.add(Boolean.class);
        ret.add(Boolean.class);
        ret.add(Boolean.class);
        ret.add(List.class);
        HashMap<String, CustomColumn> customColumns = project.getUsersTableCustomColumns().getCustomColumns();
        if (customColumns != null && !customColumns.isEmpty()) {
            for (CustomColumn customColumn : TablesManager.sortedByIndex(customColumns)) {
                ret.add(customColumn.getIndex(), String.class);
            }
        }
        return ret;
    }
    
    /**
     * Custom names go in at the same indexes as in getColumnClasses, keeping names and classes
     * aligned. setColumnIndexes finds the fixed columns through these display names.
     */
    private static List<String> getColumnNames(RBProject project) {
        List<String> ret = new ArrayList<String>();
        ret.add(Bundle.COLUMN_USERNAME());
        ret.add(Bundle.COLUMN_PASSWORD());
        ret.add(Bundle.COLUMN_SYSTEM());
        ret.add(Bundle.COLUMN_RESET());
        ret.add(Bundle.COLUMN_COMMAND());
        ret.add(Bundle.COLUMN_REPORT());
        ret.add(Bundle.COLUMN_ZONES());
        HashMap<String, CustomColumn> customColumns = project.getUsersTableCustomColumns().getCustomColumns();
        if (customColumns != null && !customColumns.isEmpty()) {
            for (CustomColumn customColumn : TablesManager.sortedByIndex(customColumns)) {
                ret.add(customColumn.getIndex(), customColumn.getName());
            }
        }
        return ret;
    }
    
    public UsersEditorTableModel(RBProject project) {
        super(getColumnClasses(project), getColumnNames(project), project.getEditableUsers(), 
              project, NodeId.NodeType.USERS, project.getUsersTableCustomColumns());
        this.project = project;    
    }
    
    @Override
    protected void setValueAtImpl(Object value, int rowIndex, int columnIndex) {

        // A column index that matches no field, such as a custom column, falls through every
        // branch and changes nothing here.
        User user = values.get(rowIndex);
        if (columnIndex == COLUMN_USERNAME) {
            user.setUsername((String) value);
        } else if (columnIndex == COLUMN_PASSWORD) {
            user.setPassword((String) value);   // password is stored as md5 hash
        } else if (columnIndex == COLUMN_SYSTEM) {
            // Checking system forces reset, command and report on. It fires a cell update for each
            // so the table redraws them. Unchecking system leaves the lower flags as they were.
            Boolean selected = (Boolean) value;            
            user.setSystem(selected);
            
            // System=True means also reset, command, report = True
            if (selected) {
                user.setReset(true);
                user.setCommand(true);
                user.setReport(true);
                fireTableCellUpdated(rowIndex, COLUMN_RESET);
                fireTableCellUpdated(rowIndex, COLUMN_COMMAND);
                fireTableCellUpdated(rowIndex, COLUMN_REPORT);
            }
        } else if (columnIndex == COLUMN_RESET) {
            // One level down: checking reset forces command and report, and unchecking it changes
            // nothing else.
            Boolean selected = (Boolean) value;            
            user.setReset(selected);
            
            // Reset=true means also command, report = True
            if (selected) {
                user.setCommand(true);
                user.setReport(true);
                fireTableCellUpdated(rowIndex, COLUMN_COMMAND);
                fireTableCellUpdated(rowIndex, COLUMN_REPORT);
            }
        } else if (columnIndex == COLUMN_COMMAND) {
            Boolean selected = (Boolean) value;   
            user.setCommand(selected);
            // Command=true means also report = True
            if (selected) {
                user.setReport(true);
                fireTableCellUpdated(rowIndex, COLUMN_REPORT);
            }
        } else if (columnIndex == COLUMN_REPORT) {
            Boolean selected = (Boolean) value;   
            user.setReport(selected);
        } else if (columnIndex == COLUMN_ZONES) {
            user.setZones((List<Zone>) value);
        }     
    }
    
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        
        // A flag cell is read-only while any higher flag is set, because setValueAtImpl has
        // already forced it true. Example: with reset on, command and report are locked but system
        // stays editable. Zones can be edited only for a user who has command but neither system
        // nor reset.
        if (columnIndex == COLUMN_RESET) {
            // not editable for system
            return !values.get(rowIndex).isSystem();
        }
        else if (columnIndex == COLUMN_COMMAND) {
            // not editable for system, reset
            return !values.get(rowIndex).isSystem() &&
                   !values.get(rowIndex).isReset();
        }
        else if (columnIndex == COLUMN_REPORT) {
            // not editable for system, reset, command
            return !values.get(rowIndex).isSystem() &&
                   !values.get(rowIndex).isReset()  &&
                   !values.get(rowIndex).isCommand();
        }
        else if (columnIndex == COLUMN_ZONES) {
            // not editable for system, reset, !command
            return !values.get(rowIndex).isSystem() &&
                   !values.get(rowIndex).isReset()  &&
                    values.get(rowIndex).isCommand();
        }
        
        // Username, password, system and any custom column fall through to here and are editable
        // for every row.
        return true;
    }  

    @Override
    public Object getValueAtImpl(int rowIndex, int columnIndex) {
        User user = values.get(rowIndex);
        if (columnIndex == COLUMN_USERNAME) {
            return user.getUsername();
        } else if (columnIndex == COLUMN_PASSWORD) {
            return user.getPassword();
        } else if (columnIndex == COLUMN_SYSTEM) {
            return user.isSystem();
        } else if (columnIndex == COLUMN_RESET) {
            return user.isReset();
        } else if (columnIndex == COLUMN_COMMAND) {
            return user.isCommand();
        } else if (columnIndex == COLUMN_REPORT) {
            return user.isReport();
        } else if (columnIndex == COLUMN_ZONES) {
            return user.getZones();
        }
        // Columns not listed above, including custom ones, give null from this method.
        return null;
    }

    @Override
    protected User getClonedTableRowObject(RBProjectBase srcProject, User tableRowObject) {
        // After the superclass clone, the zones list is rebuilt so each zone is the equal instance
        // from this project's editable zones. Zones with no equal match are dropped. Example: a
        // user with zones A and B, cloned into a project holding only B, ends up with [B]. A null
        // zones list is left untouched.
        User user = super.getClonedTableRowObject(srcProject, tableRowObject);

        if (tableRowObject.getZones() != null) {
            List<Zone> zones = new ArrayList<Zone>(tableRowObject.getZones().size());
            for (Zone zone : tableRowObject.getZones()) {
                for (Zone target : project.getEditableZones()) {
                    if (zone.equals(target)) {
                        zones.add(target);
                        break;
                    }
                }
            }
            user.setZones(zones);
        }
        
        return user;
    }

    @Override
    public void updateTableData() {
        // nothing to update
    }
    
    @Override
    public String getTableName() {
        return NodeId.getDisplayNameByType(NodeId.NodeType.USERS);
    }
    
    @Override
    public String getObjectName() {
        return Bundle.OBJ_NAME();
    }

    @Override
    protected void setColumnIndexes() {
        // indexOf returns -1 for a name that is not present, so that field matches no column in
        // the branches above. If a custom column shares a fixed column's display name, indexOf
        // returns whichever comes first.
        COLUMN_USERNAME = columnNames.indexOf(Bundle.COLUMN_USERNAME());
        COLUMN_PASSWORD = columnNames.indexOf(Bundle.COLUMN_PASSWORD());
        COLUMN_SYSTEM = columnNames.indexOf(Bundle.COLUMN_SYSTEM());
        COLUMN_RESET = columnNames.indexOf(Bundle.COLUMN_RESET());
        COLUMN_COMMAND = columnNames.indexOf(Bundle.COLUMN_COMMAND());
        COLUMN_REPORT = columnNames.indexOf(Bundle.COLUMN_REPORT());
        COLUMN_ZONES = columnNames.indexOf(Bundle.COLUMN_ZONES());
    }
}
