/*
 * Localized strings for the multistate objects editor, each looked up by key through
 * NbBundle.getMessage in this package's bundle: action labels, column headers, a dialog title,
 * edit button text and the object name. The column headers both label the model's fixed columns
 * and identify them in setColumnIndexes. Their texts must therefore differ from each other and
 * from any custom column name.
 */
package com.velvefen.rbtool.project.nodes.editors.bacnet.multistate;

import org.openide.util.NbBundle;

class Bundle {

    static String ACTION_ADD() {
        return NbBundle.getMessage(Bundle.class, "ACTION_ADD");
    }

    static String ACTION_CHECK() {
        return NbBundle.getMessage(Bundle.class, "ACTION_CHECK");
    }

    static String ACTION_COPY() {
        return NbBundle.getMessage(Bundle.class, "ACTION_COPY");
    }

    static String ACTION_CUT() {
        return NbBundle.getMessage(Bundle.class, "ACTION_CUT");
    }

    static String ACTION_MOVE_BOTTOM() {
        return NbBundle.getMessage(Bundle.class, "ACTION_MOVE_BOTTOM");
    }

    static String ACTION_MOVE_DOWN() {
        return NbBundle.getMessage(Bundle.class, "ACTION_MOVE_DOWN");
    }

    static String ACTION_MOVE_TOP() {
        return NbBundle.getMessage(Bundle.class, "ACTION_MOVE_TOP");
    }

    static String ACTION_MOVE_UP() {
        return NbBundle.getMessage(Bundle.class, "ACTION_MOVE_UP");
    }

    static String ACTION_PASTE() {
        return NbBundle.getMessage(Bundle.class, "ACTION_PASTE");
    }

    static String ACTION_REMOVE() {
        return NbBundle.getMessage(Bundle.class, "ACTION_REMOVE");
    }

    /**
     * Column Names
     */
    static String COLUMN_DESC() {
        // Although the key matches one in the elements package, Bundle.class here resolves to this
        // package's own bundle, so the two texts can differ.
        return NbBundle.getMessage(Bundle.class, "COLUMN_DESC");
    }

    /**
     * Column Names
     */
    static String COLUMN_INSTANCE_ID() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_INSTANCE_ID");
    }

    /**
     * Column Names
     */
    static String COLUMN_OBJ_NAME() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_OBJ_NAME");
    }

    /**
     * Column Names
     */
    static String COLUMN_RING() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_RING");
    }

    /**
     * Column Names
     */
    static String COLUMN_STATES() {
        // Header of the column that holds each object's list of FB file names; the table locates
        // it through this text to install the states editor and renderer.
        return NbBundle.getMessage(Bundle.class, "COLUMN_STATES");
    }

    static String DIALOG_TITLE() {
        return NbBundle.getMessage(Bundle.class, "DIALOG_TITLE");
    }

    static String EDIT_BUTTON_TEXT() {
        return NbBundle.getMessage(Bundle.class, "EDIT_BUTTON_TEXT");
    }

    /**
     * Returned by the model's getObjectName as the name of one table row object.
     */
    static String OBJ_NAME() {
        return NbBundle.getMessage(Bundle.class, "OBJ_NAME");
    }

    private void Bundle() {
    }
}
