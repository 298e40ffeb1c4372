package com.velvefen.rbtool.profiles.tables.columns;

public class AlarmColumnsUtils {

    public static final String COLUMN_ALARM_HIDDEN_PREFIX = "##";
    public static final String COLUMN_ALARM_PREFIX = "A_";


    /**
     * Jmena "alarm" sloupcu zacinaji retezcem "##A_" ( = COLUMN_ALARM_HIDDEN_PREFIX + COLUMN_ALARM_PREFIX ).
     * Zobrazuje se jmeno bez COLUMN_ALARM_HIDDEN_PREFIX, tedy zacinajici retezcem "A_" ( = COLUMN_ALARM_PREFIX ).
     */
    public static boolean isAlarmColumn(String columnName) {
        // A null name throws NullPointerException.
        return columnName.startsWith(COLUMN_ALARM_HIDDEN_PREFIX + COLUMN_ALARM_PREFIX);
    }

    public static String getColumnDisplayName(String columnName) {
        // Drops the first two characters without checking them, so "##A_Temp" becomes "A_Temp";
        // names shorter than two characters throw.
        return columnName.substring(COLUMN_ALARM_HIDDEN_PREFIX.length());
    }

}
