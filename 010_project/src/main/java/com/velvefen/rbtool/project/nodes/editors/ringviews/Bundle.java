package com.velvefen.rbtool.project.nodes.editors.ringviews;

import org.openide.util.NbBundle;

/**
 * Static accessors for the ring views editor's localized strings. Each call looks up its key in
 * this package's Bundle.properties. The model finds built-in columns by comparing header text with
 * these values.
 */
class Bundle {

    /**
     * Get the ring view object name.
     *
     * @return the object name
     */
    static String OBJ_NAME() {
        return NbBundle.getMessage(Bundle.class, "OBJ_NAME");
    }

    /**
     * Get the name column name.
     *
     * @return the column name
     */
    static String COLUMN_NAME() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_NAME");
    }

    /**
     * Get the description column name.
     *
     * @return the column name
     */
    static String COLUMN_DESC() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_DESC");
    }

    /**
     * Get the IP column name.
     *
     * @return the column name
     */
    static String COLUMN_IP() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_IP");
    }

    /**
     * Get the instance column name.
     *
     * @return the column name
     */
    static String COLUMN_INSTANCE_ID() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_INSTANCE_ID");
    }

    /**
     * Get the timeserver column name.
     *
     * @return the column name
     */
    static String COLUMN_TIME_SERVER() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_TIME_SERVER");
    }

    private void Bundle() {
    }
}
