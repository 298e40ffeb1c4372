/*
 * Supplies the localized texts for the table editors. Each static method looks up the message key
 * spelled exactly like its own name with NbBundle.getMessage, resolved against this class's
 * package. Renaming a method without renaming its key therefore breaks the lookup.
 */
package com.velvefen.rbtool.project.nodes.editors.table;

import org.openide.util.NbBundle;

class Bundle {

    static String CONFIRM_DEL_ROWS() {
        return NbBundle.getMessage(Bundle.class, "CONFIRM_DEL_ROWS");
    }

    /**
     * The argument fills the message's placeholder; ERROR_ELEMENT_NAME_EXISTS and
     * ERROR_RING_NAME_EXISTS pass theirs the same way.
     */
    static String ERROR_ALARM_NAME_EXISTS(Object NUM) {
        return NbBundle.getMessage(Bundle.class, "ERROR_ALARM_NAME_EXISTS", NUM);
    }

    static String ERROR_ELEMENT_NAME_EXISTS(Object LINE) {
        return NbBundle.getMessage(Bundle.class, "ERROR_ELEMENT_NAME_EXISTS", LINE);
    }

    static String ERROR_RING_NAME_EXISTS(Object NUM) {
        return NbBundle.getMessage(Bundle.class, "ERROR_RING_NAME_EXISTS", NUM);
    }

    static String ERR_NO_CUSTOM_COL_REMOVE() {
        return NbBundle.getMessage(Bundle.class, "ERR_NO_CUSTOM_COL_REMOVE");
    }

    static String ERR_NO_CUSTOM_COL_RENAME() {
        return NbBundle.getMessage(Bundle.class, "ERR_NO_CUSTOM_COL_RENAME");
    }

    static String ERR_NO_SELECTED_COL() {
        return NbBundle.getMessage(Bundle.class, "ERR_NO_SELECTED_COL");
    }

    static String ERR_NO_SELECTED_COL_ADD() {
        return NbBundle.getMessage(Bundle.class, "ERR_NO_SELECTED_COL_ADD");
    }

    static String MULTI_EDIT_UNDO_REDO() {
        return NbBundle.getMessage(Bundle.class, "MULTI_EDIT_UNDO_REDO");
    }

    private void Bundle() {
    }
}
