/*
 * Supplies the localized header text for the profile tables in this package. Each static method
 * passes its own name as the key to NbBundle.getMessage, which looks the text up in the resource
 * bundle of this class's package, using the default locale. Nothing is cached here, so every call
 * repeats the lookup. The class is package-private, so only code in this package can reach it.
 */
package com.velvefen.rbtool.profiles.tables;

import org.openide.util.NbBundle;

/**
 * Localized table column names.
 */
class Bundle {
    /**
     * First header of most tables, and also the text returned as the fixed column name for the
     * rings and elements tables. If a key is missing from the bundle, NbBundle throws
     * MissingResourceException instead of returning null.
     */
    static String COLUMN_NAME() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_NAME");
    }
    static String COLUMN_TYPE() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_TYPE");
    }
    /**
     * Only the rings table uses this header, as its third fixed column.
     */
    static String COLUMN_HOST() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_HOST");
    }
    static String COLUMN_DEVICE() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_DEVICE");
    }
    static String COLUMN_UNIT_ID() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_UNIT_ID");
    }
    static String COLUMN_RING() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_RING");
    }
    static String COLUMN_UNIT() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_UNIT");
    }
    static String COLUMN_ADDRESS() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_ADDRESS");
    }
    static String COLUMN_BAE_ZONE() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_BAE_ZONE");
    }
    static String COLUMN_OPEN_ZONE() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_OPEN_ZONE");
    }
    static String COLUMN_ZONES() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_ZONES");
    }
    static String COLUMN_INVERT() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_INVERT");
    }
    /**
     * Used by the alarms, zones, BACnet elements, binary and multistate objects, ring views and
     * gateways tables. It is also the twelfth fixed column of the elements table.
     */
    static String COLUMN_DESC() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_DESC");
    }
    static String COLUMN_COND_EXPRESSION() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_COND_EXPRESSION");
    }
    static String COLUMN_MASTER_EXPRESSION() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_MASTER_EXPRESSION");
    }
    static String COLUMN_ALARM_FUNCTION() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_ALARM_FUNCTION");
    }
    static String COLUMN_NORMAL() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_NORMAL");
    }
    static String COLUMN_SAFE() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_SAFE");
    }
    static String COLUMN_FUNCTION() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_FUNCTION");
    }
    static String COLUMN_ELEMENTS() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_ELEMENTS");
    }
    static String COLUMN_USERNAME() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_USERNAME");
    }
    /**
     * Only the users table uses this key, right after the username column.
     */
    static String COLUMN_PASSWORD() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_PASSWORD");
    }
    static String COLUMN_SYSTEM() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_SYSTEM");
    }
    static String COLUMN_RESET() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_RESET");
    }
    static String COLUMN_COMMAND() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_COMMAND");
    }
    static String COLUMN_REPORT() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_REPORT");
    }
    /**
     * Shared by the ring views and gateways tables, where it is the second column in both.
     */
    static String COLUMN_IP() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_IP");
    }
    static String COLUMN_OBJ_NAME() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_OBJ_NAME");
    }
    static String COLUMN_INSTANCE_ID() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_INSTANCE_ID");
    }
    static String COLUMN_STARTING_INSTANCE_ID() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_STARTING_INSTANCE_ID");
    }
    static String COLUMN_NETWORK_NO() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_NETWORK_NO");
    }
    static String COLUMN_ELEMENT_NAME() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_ELEMENT_NAME");
    }
    static String COLUMN_TIME_SERVER() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_TIME_SERVER");
    }
    /**
     * Only the BACnet multistate objects table uses this key. There it takes the place that the
     * function column holds in the binary objects table.
     */
    static String COLUMN_STATES() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_STATES");
    }
            
    private void Bundle() {
    }
}
