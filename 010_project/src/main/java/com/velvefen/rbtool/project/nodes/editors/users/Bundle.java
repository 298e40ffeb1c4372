/*
 * Supplies the localized strings for the users table editor: each static method looks up one fixed
 * key through NetBeans NbBundle, which resolves it against the resource bundle for this class's
 * package and the current locale. Column headers, button captions, the all and none zone labels
 * and the password error texts all come from here. The table model also finds its column positions
 * by searching for these header strings, so changing a header text changes that lookup as well.
 */
package com.velvefen.rbtool.project.nodes.editors.users;

import org.openide.util.NbBundle;

/**
 * Localized messages of the users editor.
 */
class Bundle {
    static String ALL() {
        return NbBundle.getMessage(Bundle.class, "ALL");
    }

    static String BUTTON_TEXT() {
        return NbBundle.getMessage(Bundle.class, "BUTTON_TEXT");
    }

    static String COLUMN_COMMAND() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_COMMAND");
    }

    static String COLUMN_PASSWORD() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_PASSWORD");
    }

    static String COLUMN_REPORT() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_REPORT");
    }

    static String COLUMN_RESET() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_RESET");
    }

    static String COLUMN_SYSTEM() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_SYSTEM");
    }

    static String COLUMN_USERNAME() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_USERNAME");
    }

    static String COLUMN_ZONES() {
        return NbBundle.getMessage(Bundle.class, "COLUMN_ZONES");
    }

    static String DIALOG_TITLE() {
        return NbBundle.getMessage(Bundle.class, "DIALOG_TITLE");
    }

    /**
     * Caption shown on the password button when the cell holds a non-empty value;
     * EDIT_BUTTON_CREATE is the counterpart for a null or empty value.
     */
    static String EDIT_BUTTON_CHANGE() {
        return NbBundle.getMessage(Bundle.class, "EDIT_BUTTON_CHANGE");
    }

    static String EDIT_BUTTON_CREATE() {
        return NbBundle.getMessage(Bundle.class, "EDIT_BUTTON_CREATE");
    }

    static String ERR_PASS_EMPTY() {
        return NbBundle.getMessage(Bundle.class, "ERR_PASS_EMPTY");
    }

    static String ERR_PASS_LENGHT() {
        return NbBundle.getMessage(Bundle.class, "ERR_PASS_LENGHT");
    }

    static String ERR_PASS_MATCH() {
        return NbBundle.getMessage(Bundle.class, "ERR_PASS_MATCH");
    }

    static String NONE() {
        return NbBundle.getMessage(Bundle.class, "NONE");
    }

    static String OBJ_NAME() {
        return NbBundle.getMessage(Bundle.class, "OBJ_NAME");
    }

    private void Bundle() {}
}
