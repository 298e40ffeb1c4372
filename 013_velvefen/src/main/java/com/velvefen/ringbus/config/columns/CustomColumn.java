/*
 * Holds one user-added column of a table row: its name, its index and its text value. Static
 * helpers recognize custom column names by the '_' prefix and strip that prefix for display. clone
 * is shallow, which is enough because every field is a String or an int.
 */
package com.velvefen.ringbus.config.columns;

import java.io.Serializable;

/**
 * A column that the user added to a table, with the value of one row. Its name carries the
 * prefix "_" so it is told apart from the built-in columns; the table shows the name without
 * it.
 */
public class CustomColumn implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    public static final String CUSTOM_COLUMN_PREFIX = "_";

    private String name;
    private int index;
    private String value;

    public CustomColumn(String name, int index) {
        this(name, index, null);
    }

    public CustomColumn(String name, int index, String value) {
        this.name = name;
        this.index = index;
        this.value = value;
    }

    /**
     * @return true when the column name is the name of a custom column ("_Note")
     */
    public static boolean isCustomColumn(String columnName) {
        // null is never a custom column name, so callers may pass a missing name.
        return columnName != null && columnName.startsWith(CUSTOM_COLUMN_PREFIX);
    }

    /**
     * @return the name shown for a custom column: "_Note" gives "Note"
     */
    public static String getColumnDisplayName(String columnName) {
        // Names without the prefix, null included, come back unchanged; '_' alone gives an empty
        // display name.
        return isCustomColumn(columnName) ? columnName.substring(CUSTOM_COLUMN_PREFIX.length()) : columnName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public CustomColumn clone() throws CloneNotSupportedException {
        return (CustomColumn) super.clone();
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
