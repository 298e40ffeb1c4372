/*
 * Builds the ordered lists of header texts for the project's profile tables. Each builder starts
 * from a fixed run of localized names from Bundle. The rings and elements builders then append one
 * numbered placeholder per editable alarm in the project. Each builder that takes a project then
 * splices in that table's custom columns, sorted by sortedByIndex, at the positions their indexes
 * give. Every call builds a new list, so the result reflects the project's alarms and custom
 * columns at call time and does not track later changes.
 */
package com.velvefen.rbtool.profiles.tables;

import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.ringbus.config.columns.CustomColumn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Holds no state; all members are static and read the project anew on each call.
 */
public class TablesManager {
    /**
     * Within this class both constants only size the ArrayList up front. If one no longer matches
     * the number of fixed names added, the list simply grows and the result is unchanged.
     */
    public static final int FIXED_NUMBER_OF_COLUMNS_RINGS = 3;
    /**
     * Matches the seventeen names added in getElementsTableColumnNames before the alarm
     * placeholders. A custom column with index 17 therefore lands just before the first
     * placeholder.
     */
    public static final int FIXED_NUMBER_OF_COLUMNS_ELEMENTS = 17;

    /**
     * The custom columns in ascending index order, so that each one inserted at its own index
     * lands there.
     */
    public static List<CustomColumn> sortedByIndex(Map<String, CustomColumn> customColumns) {
        // HashMap iteration order is undefined, so two custom columns with equal indexes come out
        // in no fixed order. Both are still inserted, and the second one ends up to the left of
        // the first. Example with fixed list [Name, Type, Host]: index 1 (X), then index 4 (Y),
        // gives [Name, X, Type, Host, Y]. Taking Y first would throw, because 4 exceeds the size
        // of 3. Callers pass only non-null, non-empty maps.
        return customColumns.values().stream().sorted(Comparator.comparingInt(CustomColumn::getIndex)).collect(Collectors.toList());
    }

    public static List<String> getRingsTableColumnNames(RBProjectBase project) {
        int numOfAlarms = project.getEditableAlarms().size();
        List<String> columnNames = new ArrayList<>(FIXED_NUMBER_OF_COLUMNS_RINGS + numOfAlarms);
        columnNames.add(Bundle.COLUMN_NAME());
        columnNames.add(Bundle.COLUMN_TYPE());
        columnNames.add(Bundle.COLUMN_HOST());
        // one column per editable alarm
        for (int i = 0; i < numOfAlarms; i++) {
            // Placeholders are numbered from 1. With 2 editable alarms this adds ##A_1 and ##A_2
            // at indexes 3 and 4, so a custom column with index 4 lands between them.
            columnNames.add("##A_" + (i + 1));
        }
        HashMap<String, CustomColumn> customColumns = project.getRingsTableCustomColumns().getCustomColumns();
        // A null or empty map leaves the fixed and placeholder columns unchanged.
        if (customColumns != null && !customColumns.isEmpty()) {
            for (CustomColumn customColumn : sortedByIndex(customColumns)) {
                // add(index, name) shifts every column at or after that index one place right. The
                // index must lie between 0 and the current size, or ArrayList throws
                // IndexOutOfBoundsException. HashMap yields the custom columns in no defined
                // order, so they are inserted in ascending index order and each lands at its index.
                columnNames.add(customColumn.getIndex(), customColumn.getName());
            }
        }
        return columnNames;
    }
    
    /**
     * Same scheme as the rings table, but with seventeen fixed columns, so the alarm placeholders
     * start at index 17. Custom indexes count over the combined fixed-plus-placeholder list.
     */
    public static List<String> getElementsTableColumnNames(RBProjectBase project) {
        int numOfAlarms = project.getEditableAlarms().size();
        List<String> columnNames = new ArrayList<>(FIXED_NUMBER_OF_COLUMNS_ELEMENTS + numOfAlarms);
        columnNames.add(Bundle.COLUMN_NAME());
        columnNames.add(Bundle.COLUMN_TYPE());
        columnNames.add(Bundle.COLUMN_DEVICE());
        columnNames.add(Bundle.COLUMN_UNIT_ID());
        columnNames.add(Bundle.COLUMN_RING());
        columnNames.add(Bundle.COLUMN_UNIT());
        columnNames.add(Bundle.COLUMN_ADDRESS());
        columnNames.add(Bundle.COLUMN_BAE_ZONE());
        columnNames.add(Bundle.COLUMN_OPEN_ZONE());
        columnNames.add(Bundle.COLUMN_ZONES());
        columnNames.add(Bundle.COLUMN_INVERT());
        columnNames.add(Bundle.COLUMN_DESC());
        columnNames.add(Bundle.COLUMN_COND_EXPRESSION());
        columnNames.add(Bundle.COLUMN_MASTER_EXPRESSION());
        columnNames.add(Bundle.COLUMN_ALARM_FUNCTION());
        columnNames.add(Bundle.COLUMN_NORMAL());
        columnNames.add(Bundle.COLUMN_SAFE());
        for (int i = 0; i < numOfAlarms; i++) {
            columnNames.add("##A_" + (i + 1));
        }
        
        HashMap<String, CustomColumn> customColumns = project.getElementsTableCustomColumns().getCustomColumns();
        if (customColumns != null && !customColumns.isEmpty()) {
            for (CustomColumn customColumn : sortedByIndex(customColumns)) {
                columnNames.add(customColumn.getIndex(), customColumn.getName());
            }
        }
        return columnNames;
    }
    
    /**
     * No alarm placeholders here. With four fixed columns, each custom index must be at most 4
     * plus the number of custom columns already inserted.
     */
    public static List<String> getAlarmsTableColumnNames(RBProjectBase project) {
        List<String> columnNames = new ArrayList<>();
        columnNames.add(Bundle.COLUMN_NAME());
        columnNames.add(Bundle.COLUMN_RING());
        columnNames.add(Bundle.COLUMN_FUNCTION());
        columnNames.add(Bundle.COLUMN_DESC());
        
        HashMap<String, CustomColumn> customColumns = project.getAlarmsTableCustomColumns().getCustomColumns();
        if (customColumns != null && !customColumns.isEmpty()) {
            for (CustomColumn customColumn : sortedByIndex(customColumns)) {
                columnNames.add(customColumn.getIndex(), customColumn.getName());
            }
        }
        return columnNames;
    }
    
    /**
     * Three fixed columns, so a custom column with index 3 is appended after the description.
     */
    public static List<String> getZonesTableColumnNames(RBProjectBase project) {
        List<String> columnNames = new ArrayList<>();
        columnNames.add(Bundle.COLUMN_NAME());
        columnNames.add(Bundle.COLUMN_ELEMENTS());
        columnNames.add(Bundle.COLUMN_DESC());
        
        HashMap<String, CustomColumn> customColumns = project.getZonesTableCustomColumns().getCustomColumns();
        if (customColumns != null && !customColumns.isEmpty()) {
            for (CustomColumn customColumn : sortedByIndex(customColumns)) {
                columnNames.add(customColumn.getIndex(), customColumn.getName());
            }
        }
        return columnNames;
    }
    
    /**
     * Arrays.asList returns a fixed-size list: callers may set entries, but add or remove throws
     * UnsupportedOperationException. This table takes no project and has no custom columns.
     */
    public static List<String> getBACnetDevicesTableColumnNames() {
        String[] columnNames = {
            Bundle.COLUMN_RING(),
            Bundle.COLUMN_OBJ_NAME(),
            Bundle.COLUMN_INSTANCE_ID(),
            Bundle.COLUMN_STARTING_INSTANCE_ID(),
            Bundle.COLUMN_NETWORK_NO(),
            Bundle.COLUMN_TIME_SERVER()
        };
        return Arrays.asList(columnNames);
    }
    
    /**
     * Fixed size and without custom columns, like the devices list. Ring is first here, while the
     * project-backed tables start with an object name, name or username.
     */
    public static List<String> getBACnetElementsTableColumnNames() {
        String[] columnNames = {
            Bundle.COLUMN_RING(),
            Bundle.COLUMN_ELEMENT_NAME(),
            Bundle.COLUMN_OBJ_NAME(),
            Bundle.COLUMN_TYPE(),
            Bundle.COLUMN_INSTANCE_ID(),
            Bundle.COLUMN_DESC()
        };
        return Arrays.asList(columnNames);
    }
    
    public static List<String> getBACnetBinaryObjectsTableColumnNames(RBProjectBase project) {
        List<String> columnNames = new ArrayList<>();
        columnNames.add(Bundle.COLUMN_OBJ_NAME());
        columnNames.add(Bundle.COLUMN_RING());
        columnNames.add(Bundle.COLUMN_INSTANCE_ID());
        columnNames.add(Bundle.COLUMN_FUNCTION());
        columnNames.add(Bundle.COLUMN_DESC());
        
        HashMap<String, CustomColumn> customColumns = project.getBacnetBinaryObjectsTableCustomColumns().getCustomColumns();
        if (customColumns != null && !customColumns.isEmpty()) {
            for (CustomColumn customColumn : sortedByIndex(customColumns)) {
                columnNames.add(customColumn.getIndex(), customColumn.getName());
            }
        }
        
        return columnNames;
    }
    
    /**
     * Differs from the binary objects list only at index 3, where states replaces function. Each
     * list takes its custom columns from its own project map.
     */
    public static List<String> getBACnetMultistateObjectsTableColumnNames(RBProjectBase project) {
        List<String> columnNames = new ArrayList<>();
        columnNames.add(Bundle.COLUMN_OBJ_NAME());
        columnNames.add(Bundle.COLUMN_RING());
        columnNames.add(Bundle.COLUMN_INSTANCE_ID());
        columnNames.add(Bundle.COLUMN_STATES());
        columnNames.add(Bundle.COLUMN_DESC());
        
        HashMap<String, CustomColumn> customColumns = project.getBacnetMultistateObjectsTableCustomColumns().getCustomColumns();
        if (customColumns != null && !customColumns.isEmpty()) {
            for (CustomColumn customColumn : sortedByIndex(customColumns)) {
                columnNames.add(customColumn.getIndex(), customColumn.getName());
            }
        }
        
        return columnNames;
    }
    
    /**
     * Ring views and gateways share name, IP and instance ID at indexes 0 to 2. Only ring views
     * adds the time server column before the description.
     */
    public static List<String> getRingViewsTableColumnNames(RBProjectBase project) {
        List<String> columnNames = new ArrayList<>();
        columnNames.add(Bundle.COLUMN_NAME());
        columnNames.add(Bundle.COLUMN_IP());
        columnNames.add(Bundle.COLUMN_INSTANCE_ID());
        columnNames.add(Bundle.COLUMN_TIME_SERVER());
        columnNames.add(Bundle.COLUMN_DESC());
        
        HashMap<String, CustomColumn> customColumns = project.getRingViewsTableCustomColumns().getCustomColumns();
        if (customColumns != null && !customColumns.isEmpty()) {
            for (CustomColumn customColumn : sortedByIndex(customColumns)) {
                columnNames.add(customColumn.getIndex(), customColumn.getName());
            }
        }
        
        return columnNames;
    }
    
    public static List<String> getGatewaysTableColumnNames(RBProjectBase project) {
        List<String> columnNames = new ArrayList<>();
        columnNames.add(Bundle.COLUMN_NAME());
        columnNames.add(Bundle.COLUMN_IP());
        columnNames.add(Bundle.COLUMN_INSTANCE_ID());
        columnNames.add(Bundle.COLUMN_DESC());
        
        HashMap<String, CustomColumn> customColumns = project.getGatewaysTableCustomColumns().getCustomColumns();
        if (customColumns != null && !customColumns.isEmpty()) {
            for (CustomColumn customColumn : sortedByIndex(customColumns)) {
                columnNames.add(customColumn.getIndex(), customColumn.getName());
            }
        }
        
        return columnNames;
    }
    
    /**
     * Seven fixed columns with zones last, so a custom column with index 7 is appended after
     * zones.
     */
    public static List<String> getUsersTableColumnNames(RBProjectBase project) {
        List<String> columnNames = new ArrayList<>();
        columnNames.add(Bundle.COLUMN_USERNAME());
        columnNames.add(Bundle.COLUMN_PASSWORD());
        columnNames.add(Bundle.COLUMN_SYSTEM());
        columnNames.add(Bundle.COLUMN_RESET());
        columnNames.add(Bundle.COLUMN_COMMAND());
        columnNames.add(Bundle.COLUMN_REPORT());
        columnNames.add(Bundle.COLUMN_ZONES());
        
        HashMap<String, CustomColumn> customColumns = project.getUsersTableCustomColumns().getCustomColumns();
        if (customColumns != null && !customColumns.isEmpty()) {
            for (CustomColumn customColumn : sortedByIndex(customColumns)) {
                columnNames.add(customColumn.getIndex(), customColumn.getName());
            }
        }
        
        return columnNames;
    }
    
    /**
     * Same text as the first header of getRingsTableColumnNames. That header stays at index 0 only
     * while no custom column has index 0.
     */
    public static String getRingsFixedColumnName() {
        return Bundle.COLUMN_NAME();
    }
    
    /**
     * Same text and same index 0 caveat, applied to getElementsTableColumnNames.
     */
    public static String getElementsFixedColumnName() {
        return Bundle.COLUMN_NAME();
    }
    
}
