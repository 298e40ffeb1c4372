/*
 * Supplies localized texts for the column dialogs. Each static method returns, via
 * NbBundle.getMessage, the message from this package's bundle whose key matches its own name.
 * AddColumnDialog uses the title and the name-check errors.
 */
package com.velvefen.rbtool.project.nodes.editors.table.columns;

import org.openide.util.NbBundle;

class Bundle {

    static String DIALOG_TITLE() {
        return NbBundle.getMessage(Bundle.class, "DIALOG_TITLE");
    }

    static String ERR_COL_NAME_EMPTY() {
        return NbBundle.getMessage(Bundle.class, "ERR_COL_NAME_EMPTY");
    }

    static String ERR_COL_NAME_EQUALS() {
        return NbBundle.getMessage(Bundle.class, "ERR_COL_NAME_EQUALS");
    }

    /**
     * Shown when the typed name, with an underscore prefixed, is already a custom column name.
     */
    static String ERR_COL_NAME_EXISTS() {
        return NbBundle.getMessage(Bundle.class, "ERR_COL_NAME_EXISTS");
    }

    static String ERR_COL_NAME_PREFIX() {
        return NbBundle.getMessage(Bundle.class, "ERR_COL_NAME_PREFIX");
    }

    static String ERR_COL_NAME_PREFIX_ALARM() {
        return NbBundle.getMessage(Bundle.class, "ERR_COL_NAME_PREFIX_ALARM");
    }

    /**
     * The selected column's name fills the message's placeholder; INFO_MSG_AFTER does the same.
     */
    static String INFO_MSG(Object Selected_column_name) {
        return NbBundle.getMessage(Bundle.class, "INFO_MSG", Selected_column_name);
    }

    static String INFO_MSG_AFTER(Object Selected_column_name) {
        return NbBundle.getMessage(Bundle.class, "INFO_MSG_AFTER", Selected_column_name);
    }

    static String REMOVE_DIALOG_TITLE() {
        return NbBundle.getMessage(Bundle.class, "REMOVE_DIALOG_TITLE");
    }

    private void Bundle() {
    }
}
