/*
 * Static accessors for the localized texts used by this package's cell editors. Each method passes
 * its own name as the key to NbBundle.getMessage, which reads the value from the bundle resource
 * that belongs to Bundle.class.
 */
package com.velvefen.rbtool.project.nodes.editors.table.editors;

import org.openide.util.NbBundle;

class Bundle {

    static String BUTTON_TEXT_CLEAR() {
        return NbBundle.getMessage(Bundle.class, "BUTTON_TEXT_CLEAR");
    }

    static String BUTTON_TEXT_CREATE() {
        return NbBundle.getMessage(Bundle.class, "BUTTON_TEXT_CREATE");
    }

    static String BUTTON_TEXT_EDIT() {
        return NbBundle.getMessage(Bundle.class, "BUTTON_TEXT_EDIT");
    }

    /**
     * These confirmation texts are asked by FunctionCellEditor's clear button for conditional,
     * master and alarm rows.
     */
    static String CONFIRM_DELETE_COND_EXPR() {
        return NbBundle.getMessage(Bundle.class, "CONFIRM_DELETE_COND_EXPR");
    }

    static String CONFIRM_DELETE_FUNCTIONAL_BLOCK() {
        return NbBundle.getMessage(Bundle.class, "CONFIRM_DELETE_FUNCTIONAL_BLOCK");
    }

    static String CONFIRM_DELETE_MASTER_EXPR() {
        return NbBundle.getMessage(Bundle.class, "CONFIRM_DELETE_MASTER_EXPR");
    }

    /**
     * FunctionCellEditor shows these warnings when the row's object has no name, and then cancels
     * the edit.
     */
    static String NO_NAME_ALARM() {
        return NbBundle.getMessage(Bundle.class, "NO_NAME_ALARM");
    }

    static String NO_NAME_BIN_OBJ() {
        return NbBundle.getMessage(Bundle.class, "NO_NAME_BIN_OBJ");
    }

    static String NO_NAME_ELEMENT() {
        return NbBundle.getMessage(Bundle.class, "NO_NAME_ELEMENT");
    }

    static String NO_NAME_MS_OBJ() {
        return NbBundle.getMessage(Bundle.class, "NO_NAME_MS_OBJ");
    }

    private void Bundle() {
    }
}
