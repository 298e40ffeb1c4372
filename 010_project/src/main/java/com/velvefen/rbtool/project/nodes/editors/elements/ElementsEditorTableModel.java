/*
 * Shows the project's editable elements in a table model with 18 fixed columns, one Integer column
 * per editable alarm, and any custom String columns placed at their stored positions. The static
 * builders getColumnClasses and getColumnNames produce parallel lists in the same order.
 * setColumnIndexes then finds each fixed column by its localized header, so every COLUMN_ field
 * follows the actual layout. Reads go through getValueAtImpl. Writes go through setValueAt, which
 * normalizes unit and open-zone input before delegating to the base class, and setValueAtImpl,
 * which applies a value to the Element. isCellEditable gates edits by ring type, device type and
 * element type, and updateTableData renumbers each element's position within its ring.
 */
package com.velvefen.rbtool.project.nodes.editors.elements;

import com.velvefen.rbtool.profiles.tables.TablesManager;
import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.fb.utils.FBUtils;
import com.velvefen.rbtool.project.nodes.editors.rings.helper.StarBusUtils;
import com.velvefen.rbtool.project.nodes.editors.table.AbstractEditorTableModel;
import com.velvefen.rbtool.project.view.NodeId;
import com.velvefen.ringbus.config.Alarm;
import com.velvefen.ringbus.config.AlarmValuePair;
import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.RingTypes;
import com.velvefen.ringbus.config.columns.CustomColumn;
import com.velvefen.ringbus.config.types.DeviceTypes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Model for table to edit Elements.
 */
public class ElementsEditorTableModel extends AbstractEditorTableModel<Element> {
    
    /**
     * Project whose alarms, custom columns and function-block files drive the column layout, name
     * checks and cloning.
     */
    private final RBProject project;
    /**
     * Counts the 15 base columns plus the alarm function, normal and safe columns; it is only used
     * as the initial list capacity, so it sizes the lists but does not decide the layout.
     */
    private static final int FIXED_NUMBER_OF_COLUMNS = 18;
    
    /**
     * Column index for Name
     */
    public int COLUMN_NAME;
    /**
     * Column index for Type
     */
    public int COLUMN_TYPE;
    /**
     * Column index for Device
     */
    public int COLUMN_DEVICE;
    /**
     * Column index for Unit ID
     */
    public int COLUMN_UNIT_ID;
    /**
     * Column index for Ring
     */
    public int COLUMN_RING;
    /**
     * Column index for Unit N.
     */
    public int COLUMN_UNIT;
    /**
     * Column index for Address
     */
    public int COLUMN_ADDRESS;
    /**
     * Column index for BAE Zone
     */
    public int COLUMN_BAE_ZONE;
    /**
     * Column index for Open Zone
     */
    public int COLUMN_OPEN_ZONE;
    /**
     * Column index for Zones
     */
    public int COLUMN_ZONES;
    /**
     * Column index for Invert
     */
    public int COLUMN_INVERT;
    /**
     * Column index for Enabled
     */
    public int COLUMN_ENABLED;
    /**
     * Column index for Description
     */
    public int COLUMN_DESC;
    /**
     * Column index for conditional expression
     */
    public int COLUMN_COND_EXPRESSION;
    /**
     * Column index for master expression
     */
    public int COLUMN_MASTER_EXPRESSION;
    /**
     * Column index for alarm function
     */
    public int COLUMN_ALARM_FUNCTION;
    /**
     * Column index for 유지형
     */
    public int COLUMN_NORMAL;
    /**
     * Column index for 안전 여부
     */
    public int COLUMN_SAFE;

    /**
     * Returns list of column classes.
     * 
     * @param project active RB project
     * @return list of column classes
     */
    private static List<Class> getColumnClasses(RBProject project) {
        // Both builders read the alarm count the same way, so the class list and the name list
        // stay the same length and order; changing one builder without the other would misalign
        // column types and headers.
        int numOfAlarms = project.getEditableAlarms().size();   // All user defined alarms
        List<Class> classes = new ArrayList<>(FIXED_NUMBER_OF_COLUMNS + numOfAlarms);
        
        classes.add(String.class);  // Name
        classes.add(String.class);  // Type
        classes.add(String.class);  // Device
        classes.add(String.class);  // Unit ID
        classes.add(Ring.class);    // Ring
        classes.add(String.class);     // Unit Number
        classes.add(Integer.class); // Address
        classes.add(Integer.class); // BAE Zone
        classes.add(List.class);    // Open Zone
        classes.add(List.class);    // Zones
        classes.add(Boolean.class); // Invert
        classes.add(Boolean.class); // Enabled
        classes.add(String.class);  // Description
        classes.add(String.class);  // Cond FB
        classes.add(String.class);  // Master FB
        
        classes.add(String.class);  // 알람 조건 함수
        classes.add(Boolean.class); // 유지형
        classes.add(String.class);  // 안전 여부
        
        // Adds one Integer column per editable alarm after the fixed columns; getColumnNames gives
        // each of them a "##A_" header with the 1-based alarm number.
        for (int i = 0; i < numOfAlarms; i++) {
            classes.add(Integer.class);  // Alarm
        }

        HashMap<String, CustomColumn> customColumns = project.getElementsTableCustomColumns().getCustomColumns();
        if (customColumns != null && !customColumns.isEmpty()) {
            // Custom columns are inserted in ascending index order with add(index, ...), so each
            // one lands at its stored final position. With custom indexes 2 and 5, the first
            // insert shifts Device and every later column right by one, and the second then sits
            // at index 5. This is why the COLUMN_ fields cannot be constants.
            for (CustomColumn customColumn : TablesManager.sortedByIndex(customColumns)) {
                classes.add(customColumn.getIndex(), String.class);
            }
        }
        
        return classes;
    }
    
    /**
     * Returns list of column names.
     * 
     * @param project active RB project
     * @return list of column names
     */
    private static List<String> getColumnNames(RBProject project) {
        int numOfAlarms = project.getEditableAlarms().size();   // All user defined alarms
        List<String> names = new ArrayList<>(FIXED_NUMBER_OF_COLUMNS + numOfAlarms);
        
        names.add(Bundle.COLUMN_NAME());
        names.add(Bundle.COLUMN_TYPE());
        names.add(Bundle.COLUMN_DEVICE());
        names.add(Bundle.COLUMN_UNIT_ID());
        names.add(Bundle.COLUMN_RING());
        names.add(Bundle.COLUMN_UNIT());
        names.add(Bundle.COLUMN_ADDRESS());
        names.add(Bundle.COLUMN_BAE_ZONE());
        names.add(Bundle.COLUMN_OPEN_ZONE());
        names.add(Bundle.COLUMN_ZONES());
        names.add(Bundle.COLUMN_INVERT());
        names.add(Bundle.COLUMN_ENABLED());
        names.add(Bundle.COLUMN_DESC());
        names.add(Bundle.COLUMN_COND_EXPRESSION());
        names.add(Bundle.COLUMN_MASTER_EXPRESSION());
        
        names.add(Bundle.COLUMN_ALARM_FUNCTION());
        names.add(Bundle.COLUMN_NORMAL());
        names.add(Bundle.COLUMN_SAFE());
        
        for (int i = 0; i < numOfAlarms; i++) {
            // Alarm headers are numbered from 1 in editable-alarm order, so the third alarm gets
            // "##A_3".
            names.add("##A_" + (i + 1));
        }
        
        HashMap<String, CustomColumn> customColumns = project.getElementsTableCustomColumns().getCustomColumns();
        if (customColumns != null && !customColumns.isEmpty()) {
            for (CustomColumn customColumn : TablesManager.sortedByIndex(customColumns)) {
                // Custom headers use the same indexes as in getColumnClasses, so each header lines
                // up with its String class.
                names.add(customColumn.getIndex(), customColumn.getName());
            }
        }
        
        return names;
    }
    
    /**
     * The column lists come from static methods because they must exist before the super call; the
     * project field is stored only after super returns.
     */
    public ElementsEditorTableModel(RBProject project) {
        // Get class types and names
        super(getColumnClasses(project), getColumnNames(project), project.getEditableElements(), project, NodeId.NodeType.ELEMENTS, project.getElementsTableCustomColumns());
        this.project = project;
    }
    
    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        // Do not change unit value if it is the same
        if (columnIndex == COLUMN_UNIT) {
            Object oldValue = values.get(rowIndex).getUnit();
            // Null counts as 0, so clearing a unit that is already 0 compares equal and no write
            // happens.
            if (value == null) {
                value = 0;
            }
            // equals compares the boxed current unit with the raw value, so only an Integer can
            // match. A String such as "5" always goes on to super.setValueAt and is parsed later.
            if (!oldValue.equals(value)) {
                super.setValueAt(value, rowIndex, columnIndex);
            }
        } else {
            // A bare Integer from the editor becomes a one-element list, so 4 becomes [4], which
            // setValueAtImpl casts to List for setOpenZones.
            if (columnIndex == COLUMN_OPEN_ZONE && value != null && value instanceof Integer) {
                super.setValueAt(Collections.singletonList(value), rowIndex, columnIndex); // Open zones are stored as a list
            } else {
                super.setValueAt(value, rowIndex, columnIndex);
            }
            
        }
    }
    
    @Override
    protected void setValueAtImpl(Object value, int rowIndex, int columnIndex) {
        // Matches columnIndex against the COLUMN_ fields in order; any column that matches none of
        // them is handled as an alarm column in the final branch.
        Element element = values.get(rowIndex);
        
        if (columnIndex == COLUMN_NAME) {
            // A name that fails checkNameUnique is dropped without notice and the old name stays.
            if (checkNameUnique(project, (String) value)) {
                element.setName((String) value);
            }
        } else if (columnIndex == COLUMN_TYPE) {
            element.setTypeAsString((String) value);
        } else if (columnIndex == COLUMN_DEVICE) {
            element.setDeviceTypeAsString((String) value);
        } else if (columnIndex == COLUMN_UNIT_ID) {
            element.setUnitId((String) value);
        } else if (columnIndex == COLUMN_RING) {
            element.setRing((Ring) value);
            // A new ring changes the per-ring numbering, so every row's index in its ring is
            // recomputed.
            updateTableData();
        } else if (columnIndex == COLUMN_UNIT) {
            // Unit accepts null, String or Integer. Null and "" set 0, "12" sets 12, and an
            // unparsable string such as "x" leaves the unit unchanged.
            if (value == null) {
                element.setUnit(0);
            } else if (value instanceof String) {
                if (((String) value).isEmpty()) {
                    element.setUnit(0);
                } else {
                    try {
                        element.setUnit(Integer.parseInt((String) value));
                    } catch (NumberFormatException ex) {
                        // Never mind
                    }
                }
            } else {
                element.setUnit((Integer) value);
            }
        } else if (columnIndex == COLUMN_ADDRESS) {
            element.setAddress((Integer) value);
        } else if (columnIndex == COLUMN_BAE_ZONE) {
            element.setBaeZone((Integer) value);
        } else if (columnIndex == COLUMN_OPEN_ZONE) {
            element.setOpenZones((List<Integer>)value);
        } else if (columnIndex == COLUMN_INVERT) {
            element.setInvert((Boolean) value);
        } else if (columnIndex == COLUMN_ENABLED) {
            element.setEnabled((Boolean) value);
            
            // Add or remove star bus local damper data
            if(!((Boolean) value)) {
                StarBusUtils.removeStarBusLocalDamperData(element);
            } else {
                StarBusUtils.addStarBusLocalDamperData(element);
            }
            
            // The whole table is refreshed because isCellEditable locks every other column of a
            // disabled local device on a star bus ring, so this flag changes the editability of
            // other cells in the row.
            fireTableDataChanged();
        } else if (columnIndex == COLUMN_DESC) {
            element.setDescription((String) value);
        } else if (columnIndex == COLUMN_COND_EXPRESSION) {
            element.setFbFilenameConditional((String) value);
        } else if (columnIndex == COLUMN_MASTER_EXPRESSION) {
            element.setFbFilenameMaster((String) value);
        } else if (columnIndex == COLUMN_ALARM_FUNCTION) {
            element.setAlarmFunction((String) value);
        } else if (columnIndex == COLUMN_NORMAL) {
            element.setNormalOpen((Boolean) value);
        } else if (columnIndex == COLUMN_SAFE) { 
            element.setSafe((String) value);
        } else {
            // The alarm index is the number found after the first two characters of getColumnName,
            // minus one, so a name "A_3" writes zero-based alarm 2.
            int alarmIndex = Integer.parseInt(getColumnName(columnIndex).substring("A_".length())) - 1;
            
            // The control matrix is created on the first write from the project's editable alarms,
            // so setMatrixValue has a matrix to write into.
            if (element.getControlMatrix() == null) {
                element.createControlMatrix(project.getEditableAlarms());
            }
            element.setMatrixValue(alarmIndex, (Integer) value);
        }
    }
    
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // The rules run in order and the first one that applies wins. The star bus and CPU-type
        // locks come before the per-column rules, so a locked column returns false even where a
        // later rule would return true.
        Element element = values.get(rowIndex);
        Ring r = element.getRing();
        
        // Disabled local device on star bus ring: only the enabled flag can be edited
        if (r != null && DeviceTypes.isLocalDevice(element.getDeviceType()) && RingTypes.isStarBusRing(r.getCpuType()) && !element.isEnabled() && columnIndex != COLUMN_ENABLED) {
            return false;
        }
        
        // On any star bus ring the placement columns (type, device, unit ID, ring, address and
        // unit) are read-only.
        if (r != null && RingTypes.isStarBusRing(r.getCpuType()) && (columnIndex == COLUMN_TYPE || columnIndex == COLUMN_DEVICE || columnIndex == COLUMN_UNIT_ID || columnIndex == COLUMN_RING || columnIndex == COLUMN_ADDRESS || columnIndex == COLUMN_UNIT)) {
            return false;
        }
        
        // The same placement columns are locked when the ring's CPU type is 5 and the device type
        // is 23 or 24.
        if (r != null && 5 == r.getCpuType() && (element.getDeviceType() == 23 || element.getDeviceType() == 24) && (columnIndex == COLUMN_TYPE || columnIndex == COLUMN_DEVICE || columnIndex == COLUMN_UNIT_ID || columnIndex == COLUMN_RING || columnIndex == COLUMN_ADDRESS || columnIndex == COLUMN_UNIT)) {
            return false;
        }
        
        if (columnIndex == COLUMN_NAME || columnIndex == COLUMN_TYPE || columnIndex == COLUMN_DEVICE || columnIndex == COLUMN_UNIT_ID || columnIndex == COLUMN_RING) {
            return true;
        }
        if (columnIndex == COLUMN_UNIT || columnIndex == COLUMN_ADDRESS) {
            return true;
        }
        if (columnIndex == COLUMN_BAE_ZONE) {
            // BAE zone is editable for every element type except 2, 3, 6, 7 and 8.
            return (element.getType() != 2 && element.getType() != 6 && element.getType() != 7 && element.getType() != 8 && element.getType() != 3);
        }
        if (columnIndex == COLUMN_OPEN_ZONE) {
            return (element.getType() != 3);
        }
        if (columnIndex == COLUMN_ZONES) {
            // The Zones column is always display-only.
            return false;
        }
        if (columnIndex == COLUMN_INVERT) {
            return (element.getType() == 3 || element.getType() == 4);
        }
        if (columnIndex == COLUMN_ENABLED) {
            return DeviceTypes.isLocalDevice(element.getDeviceType());
        }
        if (columnIndex == COLUMN_DESC) {
            return true;
        }
        if (columnIndex == COLUMN_COND_EXPRESSION || columnIndex == COLUMN_MASTER_EXPRESSION || columnIndex == COLUMN_ALARM_FUNCTION || columnIndex == COLUMN_NORMAL) {
            // The function-block, alarm function and normal columns are closed to element types 0,
            // 3 and 5; getValueAtImpl relies on this result to show the unsupported text.
            return (element.getType() != 0 && element.getType() != 3 && element.getType() != 5);
        }
        if (columnIndex == COLUMN_SAFE) {
            return (element.getType() == 4 && DeviceTypes.isFIODevice(element.getDeviceType()));
        }

        
        // In the columns left over, custom columns are always editable and the rest are treated as
        // alarm columns.
        String columnName = columnNames.get(columnIndex);
        if (CustomColumn.isCustomColumn(columnName)) {
            return true;
        }

        // For alarm columns, types 0, 3 and 5 and elements without a ring are locked. An alarm
        // beyond the ring's alarm-value pairs is editable; otherwise the pair's value decides. A
        // header that does not parse as a number falls through to editable.
        try {
            int alarmIndex = Integer.parseInt(getColumnName(columnIndex).substring("A_".length())) - 1;
            if (element.getType() == 0 || element.getType() == 3 || element.getType() == 5) {
                return false;
            }
            if (element.getRing() == null) { // No ring - no alarms
                return false;
            }
            
            Ring ring = element.getRing();
            
            // For example, with 2 pairs on the ring, alarm index 2 or higher returns true without
            // a lookup.
            if (ring.getAlarmValuePairs().size() <= alarmIndex) {
                return true;
            }
            
            return ring.getAlarmValuePairs().get(alarmIndex).getValue();
        } catch (NumberFormatException ex) {
            return true;
        }
    }
    
    @Override
    public Object getValueAtImpl(int rowIndex, int columnIndex) {
        Element element = values.get(rowIndex);
        
        if (columnIndex == COLUMN_NAME) {
            return element.getName();
        } else if (columnIndex == COLUMN_TYPE) {
            try {
                return element.getTypeAsString();
            } catch (ArrayIndexOutOfBoundsException ex) {
                // Type out of range, reset it
                element.setType(2);
                return "smoke";
            }
        } else if (columnIndex == COLUMN_DEVICE) {
            return element.getDeviceTypeAsString();
        } else if (columnIndex == COLUMN_UNIT_ID) {
            return element.getUnitId();
        } else if (columnIndex == COLUMN_RING) {
            return element.getRing();
        } else if (columnIndex == COLUMN_UNIT) {
            int unit = element.getUnit();
            // Unit 0 shows as blank, which matches setValueAtImpl, where a blank value writes 0.
            // For DIO devices a "0" prefix is added, so unit 7 reads "07", and for other devices
            // it reads "7".
            if (unit == 0) {
                return "";
            } else {
                return (DeviceTypes.isDioDevice(element.getDeviceType()) ? "0" : "") + unit;
            }
        } else if (columnIndex == COLUMN_ADDRESS) {
            return element.getAddress();
        } else if (columnIndex == COLUMN_BAE_ZONE) {
            return element.getBaeZone();
        } else if (columnIndex == COLUMN_OPEN_ZONE) {
            return element.getOpenZones();
        } else if (columnIndex == COLUMN_ZONES) {
            return element.getZones();
        } else if (columnIndex == COLUMN_INVERT) {
            return element.isInvert();
        } else if (columnIndex == COLUMN_ENABLED) {
            return element.isEnabled();
        } else if (columnIndex == COLUMN_DESC) {
            return element.getDescription();
        } else if (columnIndex == COLUMN_COND_EXPRESSION) {
            // The cell shows only whether a function-block file is set, not its name. When
            // isCellEditable says no, for example for a wrong element type or a disabled local
            // device on a star bus ring, the cell shows the unsupported text instead.
            if (isCellEditable(rowIndex, columnIndex)) {
                String fbFilename = element.getFbFilenameConditional();
                return (fbFilename == null ? Bundle.FB_NULL() : Bundle.FB_NOT_NULL());
            } else {
                return Bundle.FB_UNSUPPORTED();
            }
        } else if (columnIndex == COLUMN_MASTER_EXPRESSION) {
            if (isCellEditable(rowIndex, columnIndex)) {
                String fbFilename = element.getFbFilenameMaster();
                return (fbFilename == null ? Bundle.FB_NULL() : Bundle.FB_NOT_NULL());
            } else {
                return Bundle.FB_UNSUPPORTED();
            }  
        } else if (columnIndex == COLUMN_ALARM_FUNCTION) {
            return element.getAlarmFunction();
        } else if (columnIndex == COLUMN_NORMAL) {
            return element.isNormalOpen();
        } else if (columnIndex == COLUMN_SAFE) {
            return element.getSafe();
        }
        
        // The alarm index is derived the same way as in setValueAtImpl. The matrix is checked
        // against the current editable alarms before reading, and any failure while reading yields
        // -1.
        int alarmIndex = Integer.parseInt(getColumnName(columnIndex).substring("A_".length())) - 1;
        
        element.checkControlMatrix(project.getEditableAlarms());
        try {
            return element.getMatrixValue(alarmIndex);
        } catch (Exception ex) {
            return -1;
        }
    }
    
    @Override
    protected Element getClonedTableRowObject(RBProjectBase srcProject, Element element) {
        // Extends the base clone with three deeper parts: alarm values, function-block files and
        // open zones.
        Element cloned = super.getClonedTableRowObject(srcProject, element);
        
        // Update alarms
        if (element.getControlMatrix() != null) {
            for (AlarmValuePair<Integer> pair : element.getControlMatrix()) {
                Alarm alarm = pair.getAlarm();
                
                // Add value pair only if alarm exists in destination project
                for (Alarm target : project.getEditableAlarms()) {
                    if (alarm.equals(target)) {
                        cloned.getControlMatrix().add(new AlarmValuePair<>(target, pair.getValue()));
                        break;
                    }
                }
            }
        }
        
        if (element.getFbFilenameConditional() != null || element.getFbFilenameMaster() != null) {
            String[] fbFilenames;
            // Function-block files are copied within this project, or from the source project into
            // this one. The returned array holds the conditional name at 0 and the master name at
            // 1.
            if (srcProject.equals(project)) {
                fbFilenames = FBUtils.Elements.copy(project, element);
            } else {
                fbFilenames = FBUtils.Elements.copy(srcProject, project, element);
            }
            
            cloned.setFbFilenameConditional(fbFilenames[0]);
            cloned.setFbFilenameMaster(fbFilenames[1]);
        }
        
        // Copy Open Zones
        if (element.getOpenZones() != null) {
            // The open-zone list is copied so the source and the clone do not share one list.
            List<Integer> clonedOpenZones = new ArrayList<>(element.getOpenZones().size());
            clonedOpenZones.addAll(element.getOpenZones());
            cloned.setOpenZones(clonedOpenZones);
        }

        return cloned;
    }

    @Override
    public void updateTableData() {
        // Numbers the elements within each ring from 1 in row order, and gives -1 to elements
        // without a ring. Rows on rings R1, R2, R1 and none get 1, 1, 2 and -1. The map is keyed
        // by Ring, so Ring's equals and hashCode decide which rows count as the same ring.
        HashMap<Ring, Integer> indexesInRing = new HashMap<>();

        for (Element element : values) {
            Ring ring = element.getRing();
            if (ring != null) {
                Integer index = indexesInRing.get(ring);

                if (index == null) {
                    index = 1;
                } else {
                    ++index;
                }

                element.setIndexInRing(index);
                indexesInRing.put(ring, index);
            } else {
                element.setIndexInRing(-1);
            }
        }
    }

    @Override
    public String getTableName() {
        return NodeId.getDisplayNameByType(NodeId.NodeType.ELEMENTS);
    }

    @Override
    public String getObjectName() {
        return (Bundle.OBJ_NAME());
    }

    @Override
    protected void setColumnIndexes() {
        // Each index is found by its localized header text, so it follows the shifts caused by
        // custom columns. A header that is not present yields -1, which no real column index ever
        // matches.
        COLUMN_NAME = columnNames.indexOf(Bundle.COLUMN_NAME());
        COLUMN_TYPE = columnNames.indexOf(Bundle.COLUMN_TYPE());
        COLUMN_DEVICE = columnNames.indexOf(Bundle.COLUMN_DEVICE());
        COLUMN_UNIT_ID = columnNames.indexOf(Bundle.COLUMN_UNIT_ID());
        COLUMN_RING = columnNames.indexOf(Bundle.COLUMN_RING());
        COLUMN_UNIT = columnNames.indexOf(Bundle.COLUMN_UNIT());
        COLUMN_ADDRESS = columnNames.indexOf(Bundle.COLUMN_ADDRESS());
        COLUMN_BAE_ZONE = columnNames.indexOf(Bundle.COLUMN_BAE_ZONE());
        COLUMN_OPEN_ZONE = columnNames.indexOf(Bundle.COLUMN_OPEN_ZONE());
        COLUMN_ZONES = columnNames.indexOf(Bundle.COLUMN_ZONES());
        COLUMN_INVERT = columnNames.indexOf(Bundle.COLUMN_INVERT());
        COLUMN_ENABLED = columnNames.indexOf(Bundle.COLUMN_ENABLED());
        COLUMN_DESC = columnNames.indexOf(Bundle.COLUMN_DESC());
        COLUMN_COND_EXPRESSION = columnNames.indexOf(Bundle.COLUMN_COND_EXPRESSION());
        COLUMN_MASTER_EXPRESSION = columnNames.indexOf(Bundle.COLUMN_MASTER_EXPRESSION());
        COLUMN_ALARM_FUNCTION = columnNames.indexOf(Bundle.COLUMN_ALARM_FUNCTION());
        COLUMN_NORMAL = columnNames.indexOf(Bundle.COLUMN_NORMAL());
        COLUMN_SAFE = columnNames.indexOf(Bundle.COLUMN_SAFE());
    }
    
    /**
     * Rebuilds the classes and names from the project's current alarms and custom columns and
     * passes them to the base setColumns.
     */
    void setColumns() {
        super.setColumns(getColumnClasses(project), getColumnNames(project));
    }
}
