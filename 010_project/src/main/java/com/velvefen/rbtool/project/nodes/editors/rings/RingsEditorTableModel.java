/*
 * Builds the table model for the project's rings. It has a name, a type and a host text column,
 * one Boolean column per editable alarm, and the project's custom text columns inserted at their
 * own positions. Rows are the project's editable rings, read and written through the base class,
 * which calls setColumnIndexes so the COLUMN_ indexes follow the built names. Cells map to a
 * ring's name, CPU type name, host or alarm value pairs, and setColumns rebuilds the columns from
 * the current project.
 */
package com.velvefen.rbtool.project.nodes.editors.rings;

import com.velvefen.rbtool.profiles.tables.TablesManager;
import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.nodes.editors.table.AbstractEditorTableModel;
import com.velvefen.rbtool.project.view.NodeId;
import com.velvefen.ringbus.config.Alarm;
import com.velvefen.ringbus.config.AlarmValuePair;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.RingTypes;
import com.velvefen.ringbus.config.columns.CustomColumn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.openide.util.NbBundle;

public class RingsEditorTableModel extends AbstractEditorTableModel<Ring> {
    private final RBProject project;
    /**
     * Starts at three for the name, type and host columns and sizes the initial lists;
     * setColumnIndexes later overwrites it with the base model's column count.
     */
    private static int FIXED_NUMBER_OF_COLUMNS = 3;
    /**
     * Each model holds its own indexes, as projects differ in their custom columns.
     * setColumnIndexes sets them from the column names, already while super() builds the model.
     */
    public int COLUMN_NAME;
    public int COLUMN_TYPE;
    public int COLUMN_HOST;

    /**
     * Returns classes in the same order getColumnNames gives names, so the two lists line up index
     * by index and must change together.
     */
    private static List<Class> getColumnClasses(RBProject project) {
        int numOfAlarms = project.getEditableAlarms().size();

        List<Class> classes = new ArrayList<>(FIXED_NUMBER_OF_COLUMNS + numOfAlarms);
        classes.add(String.class);
        classes.add(String.class);
        classes.add(String.class);
        for(int i=0 ; i<numOfAlarms ; i++) {
            classes.add(Boolean.class);
        }

        HashMap<String, CustomColumn> customColumns = project.getRingsTableCustomColumns().getCustomColumns();
        if (customColumns == null || customColumns.isEmpty()) {
            return classes;
        }
        // Inserting in ascending index order puts each custom column at its stored index; an index
        // past the list's current size makes ArrayList.add throw IndexOutOfBoundsException.
        for (CustomColumn customColumn : TablesManager.sortedByIndex(customColumns)) {
            classes.add(customColumn.getIndex(), String.class);
        }

        return classes;
    }

    private static List<String> getColumnNames(RBProject project) {
        int numOfAlarms = project.getEditableAlarms().size();

        List<String> names = new ArrayList<>(FIXED_NUMBER_OF_COLUMNS + numOfAlarms);
        names.add(Bundle.COLUMN_NAME());
        names.add(Bundle.COLUMN_TYPE());
        names.add(Bundle.COLUMN_HOST());
        for(int i=0 ; i<numOfAlarms ; i++) {
            // Alarm columns are numbered from 1 in the order of the project's editable alarms,
            // which is the position used to reach a ring's alarm value pairs.
            names.add("##A_" + (i + 1));
        }

        HashMap<String, CustomColumn> customColumns = project.getRingsTableCustomColumns().getCustomColumns();
        if (customColumns == null || customColumns.isEmpty()) {
            return names;
        }
        // Example: names Name, Type, Host, ##A_1 plus a custom column Note at index 1 give Name,
        // Note, Type, Host, ##A_1, which is why the fixed columns are later found by name rather
        // than by position.
        for (CustomColumn customColumn : TablesManager.sortedByIndex(customColumns)) {
            names.add(customColumn.getIndex(), customColumn.getName());
        }

        return names;
    }

    public RingsEditorTableModel(RBProject project) {
        // Columns, rows, node type and custom columns all come from the same project; the project
        // field is assigned only after super returns.
        super(getColumnClasses(project), getColumnNames(project), project.getEditableRings(), project, NodeId.NodeType.RINGS, project.getRingsTableCustomColumns());
        this.project = project;
   }

    @Override
    public Object getValueAtImpl(int rowIndex, int columnIndex) {
        Ring ring = values.get(rowIndex);
        if (columnIndex == COLUMN_NAME)
            return ring.getName();
        else if (columnIndex == COLUMN_TYPE)
            return RingTypes.getTypeName(ring.getCpuType());
        else if (columnIndex == COLUMN_HOST)
            return ring.getHost();
        else {
            // Any other column is treated as an alarm column: the text after the first two
            // characters of the name from getColumnName is read as a one-based number, so a column
            // reported as A_3 reads the ring's third alarm pair, index 2.
            int alarmIndex = Integer.parseInt(getColumnName(columnIndex).substring("A_".length())) - 1;
            if (ring.getAlarmValuePairs().size() > alarmIndex) {
                return ring.getAlarmValuePairs().get(alarmIndex).getValue();
            }
        }
        // A ring with fewer alarm pairs than the column number shows true in that column.
        return true;
    }

    @Override
    protected void setValueAtImpl(Object value, int rowIndex, int columnIndex) {
        Ring ring = values.get(rowIndex);

        // A new name is applied only when checkNameUnique accepts it; otherwise the ring keeps its
        // old name.
        if (columnIndex == COLUMN_NAME) {
            if (checkNameUnique(project, (String) value))
                ring.setName((String) value);
        } else if (columnIndex == COLUMN_TYPE) {
            // The displayed type name is mapped back to a CPU type through RingTypes.
            ring.setCpuType(RingTypes.getType((String) value));
        } else if (columnIndex == COLUMN_HOST) {
            ring.setHost((String)value);
        } else {
            int alarmIndex = Integer.parseInt(getColumnName(columnIndex).substring("A_".length())) - 1;
            // The write is dropped when the ring has no pair at that position; the value must be a
            // Boolean or the cast throws ClassCastException.
            if (ring.getAlarmValuePairs().size() > alarmIndex) {
                ring.getAlarmValuePairs().get(alarmIndex).setValue((Boolean)value);
            }
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Every cell is editable except the type cell of a ring whose CPU type is a star bus type.
        return columnIndex != COLUMN_TYPE || !RingTypes.isStarBusRing(values.get(rowIndex).getCpuType());
    }

    @Override
    protected Ring getClonedTableRowObject(RBProjectBase srcProject, Ring ring) {
        // Alarm pairs are rebuilt against this project's alarms: each source pair is added with
        // the first equal alarm in getEditableAlarms, and a pair whose alarm has no equal here is
        // left out.
        Ring cloned = super.getClonedTableRowObject(srcProject, ring);
        for (AlarmValuePair<Boolean> pair : ring.getAlarmValuePairs()) {
            Alarm alarm = pair.getAlarm();
            for (Alarm target : project.getEditableAlarms()) {
                if (alarm.equals(target)) {
                    cloned.getAlarmValuePairs().add(new AlarmValuePair<>(target, pair.getValue()));
                    break;
                }
            }
        }
        return cloned;
    }

    @Override
    public void updateTableData() {
        // Renumbers the rings 1 to n in list order, so ids follow the current row order.
        int id = 1;
        for (Ring value : values) {
            value.setId(id++);
        }
    }

    @Override
    public String getTableName() {
        return NodeId.getDisplayNameByType(NodeId.NodeType.RINGS);
    }

    @Override
    public String getObjectName() {
        return Bundle.OBJ_NAME();
    }

    /**
     * The COLUMN_ fields belong to this model, so resolving them here changes no other instance;
     * FIXED_NUMBER_OF_COLUMNS is static and shared by every instance.
     * indexOf gives -1 when a name is not found.
     */
    @Override
    protected void setColumnIndexes() {
        COLUMN_NAME = columnNames.indexOf(Bundle.COLUMN_NAME());
        COLUMN_TYPE = columnNames.indexOf(Bundle.COLUMN_TYPE());
        COLUMN_HOST = columnNames.indexOf(Bundle.COLUMN_HOST());
        FIXED_NUMBER_OF_COLUMNS = super.getColumnCount();
    }

    void setColumns() {
        // Rebuilds both column lists from the project's current alarms and custom columns.
        super.setColumns(getColumnClasses(project), getColumnNames(project));
    }
}
