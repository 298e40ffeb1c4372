/*
 * Supplies localized user-interface strings for the zones editor, one static method per message
 * key, each looking up its text through NetBeans NbBundle relative to this class. DIALOG_TITLE
 * also takes an argument that is filled into its message.
 */
package com.velvefen.rbtool.project.nodes.editors.zones;

class Bundle {

    private void Bundle() {
    }

    static String COLUMN_DESC() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "COLUMN_DESC");
    }

    static String COLUMN_ELEMENTS() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "COLUMN_ELEMENTS");
    }

    static String COLUMN_NAME() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "COLUMN_NAME");
    }

    static String COLUMN_RING() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "COLUMN_RING");
    }

    static String COLUMN_TYPE() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "COLUMN_TYPE");
    }

    static String COLUMN_ZONES() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "COLUMN_ZONES");
    }

    /**
     * The argument is passed as the message parameter, so the title text can include it.
     */
    static String DIALOG_TITLE(Object Zone_name) {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "DIALOG_TITLE", Zone_name);
    }

    static String EDIT_BUTTON_TEXT() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "EDIT_BUTTON_TEXT");
    }

    static String OBJ_NAME() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "OBJ_NAME");
    }
}
