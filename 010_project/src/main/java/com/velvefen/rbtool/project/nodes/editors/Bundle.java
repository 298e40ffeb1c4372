/*
 * Supplies localized interface strings for the node editors. Each static method looks up one key,
 * named exactly like the method, in the resource bundle that NbBundle resolves for this class's
 * package, and returns the text. Methods taking an argument pass it to NbBundle, which substitutes
 * it into the message pattern, so the matching property needs a {0} placeholder to show it. A key
 * missing from the bundle makes that lookup throw MissingResourceException when the method is
 * called, not when the class loads.
 */
package com.velvefen.rbtool.project.nodes.editors;

import org.openide.util.NbBundle;

/**
 * Package-private, so only classes in the editors package, such as NodeEditorUtils for its opening
 * and opened status texts, can call these methods.
 */
class Bundle {
    /**
     * Action labels for the editor tables; every call goes through NbBundle.getMessage again, so a
     * caller needing the text repeatedly can keep the returned string.
     */
    static String ACTION_ADD_COLUMN() {
        return NbBundle.getMessage(Bundle.class, "ACTION_ADD_COLUMN");
    }
    static String ACTION_ADD_ELEMENT() {
        return NbBundle.getMessage(Bundle.class, "ACTION_ADD_ELEMENT");
    }
    static String ACTION_ADD_ROW() {
        return NbBundle.getMessage(Bundle.class, "ACTION_ADD_ROW");
    }
    static String ACTION_ADD_UNIT() {
        return NbBundle.getMessage(Bundle.class, "ACTION_ADD_UNIT");
    }
    static String ACTION_AUTOSET_INSTANCE_IDS() {
        return NbBundle.getMessage(Bundle.class, "ACTION_AUTOSET_INSTANCE_IDS");
    }
    static String ACTION_CHECK() {
        return NbBundle.getMessage(Bundle.class, "ACTION_CHECK");
    }
    static String ACTION_CLEAR() {
        return NbBundle.getMessage(Bundle.class, "ACTION_CLEAR");
    }
    static String ACTION_CLEAR_FILTERS() {
        return NbBundle.getMessage(Bundle.class, "ACTION_CLEAR_FILTERS");
    }
    static String ACTION_COL_WIDTH() {
        return NbBundle.getMessage(Bundle.class, "ACTION_COL_WIDTH");
    }
    static String ACTION_COPY() {
        return NbBundle.getMessage(Bundle.class, "ACTION_COPY");
    }
    static String ACTION_CUT() {
        return NbBundle.getMessage(Bundle.class, "ACTION_CUT");
    }
    /**
     * The EXCEL variants are separate keys from ACTION_COPY, ACTION_CUT and ACTION_PASTE, so their
     * labels can differ even though all six are plain key lookups.
     */
    static String ACTION_EXCEL_COPY() {
        return NbBundle.getMessage(Bundle.class, "ACTION_EXCEL_COPY");
    }
    static String ACTION_EXCEL_CUT() {
        return NbBundle.getMessage(Bundle.class, "ACTION_EXCEL_CUT");
    }
    static String ACTION_EXCEL_PASTE() {
        return NbBundle.getMessage(Bundle.class, "ACTION_EXCEL_PASTE");
    }
    static String ACTION_HIDE_COLUMN() {
        return NbBundle.getMessage(Bundle.class, "ACTION_HIDE_COLUMN");
    }
    /**
     * The eight move labels, from ACTION_MOVE_BOTTOM to ACTION_MOVE_UP, follow the same
     * alphabetical key order as the rest of the class.
     */
    static String ACTION_MOVE_BOTTOM() {
        return NbBundle.getMessage(Bundle.class, "ACTION_MOVE_BOTTOM");
    }
    static String ACTION_MOVE_DOWN() {
        return NbBundle.getMessage(Bundle.class, "ACTION_MOVE_DOWN");
    }
    static String ACTION_MOVE_END() {
        return NbBundle.getMessage(Bundle.class, "ACTION_MOVE_END");
    }
    static String ACTION_MOVE_HOME() {
        return NbBundle.getMessage(Bundle.class, "ACTION_MOVE_HOME");
    }
    static String ACTION_MOVE_LEFT() {
        return NbBundle.getMessage(Bundle.class, "ACTION_MOVE_LEFT");
    }
    static String ACTION_MOVE_RIGHT() {
        return NbBundle.getMessage(Bundle.class, "ACTION_MOVE_RIGHT");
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
    static String ACTION_REMOVE_COLUMN() {
        return NbBundle.getMessage(Bundle.class, "ACTION_REMOVE_COLUMN");
    }
    static String ACTION_REMOVE_ELEMENT() {
        return NbBundle.getMessage(Bundle.class, "ACTION_REMOVE_ELEMENT");
    }
    static String ACTION_REMOVE_ROW() {
        return NbBundle.getMessage(Bundle.class, "ACTION_REMOVE_ROW");
    }
    static String ACTION_REMOVE_UNIT() {
        return NbBundle.getMessage(Bundle.class, "ACTION_REMOVE_UNIT");
    }
    static String ACTION_RENAME_COLUMN() {
        return NbBundle.getMessage(Bundle.class, "ACTION_RENAME_COLUMN");
    }
    static String ACTION_SAVE() {
        return NbBundle.getMessage(Bundle.class, "ACTION_SAVE");
    }
    static String ACTION_SORT() {
        return NbBundle.getMessage(Bundle.class, "ACTION_SORT");
    }
    /**
     * The overwrite confirmation has separate message and title keys, so a dialog can take its
     * text and its title from two lookups.
     */
    static String CONFIRM_DEL_ROWS() {
        return NbBundle.getMessage(Bundle.class, "CONFIRM_DEL_ROWS");
    }
    static String CONFIRM_OVERWRITE_FIELDS() {
        return NbBundle.getMessage(Bundle.class, "CONFIRM_OVERWRITE_FIELDS");
    }
    static String CONFIRM_OVERWRITE_FIELDS_TITLE() {
        return NbBundle.getMessage(Bundle.class, "CONFIRM_OVERWRITE_FIELDS_TITLE");
    }
    static String CONFIRM_RINGS_REMOVAL() {
        return NbBundle.getMessage(Bundle.class, "CONFIRM_RINGS_REMOVAL");
    }
    static String ERR_NO_RINGS() {
        return NbBundle.getMessage(Bundle.class, "ERR_NO_RINGS");
    }
    static String EXCEPTION_CLIPBOARD() {
        return NbBundle.getMessage(Bundle.class, "EXCEPTION_CLIPBOARD");
    }
    /**
     * Name fills {0}; NodeEditorUtils passes the node's display name here once the editor has been
     * opened.
     */
    static String STATUS_OPPENED(Object Name) {
        return NbBundle.getMessage(Bundle.class, "STATUS_OPPENED", Name);
    }
    /**
     * NodeEditorUtils passes the same display name here before the editor component is looked up
     * or created.
     */
    static String STATUS_OPPENING(Object Name) {
        return NbBundle.getMessage(Bundle.class, "STATUS_OPPENING", Name);
    }
    /**
     * Table_name fills {0} in the SYNTAX_CHECK_FOR pattern.
     */
    static String SYNTAX_CHECK_FOR(Object Table_name) {
        return NbBundle.getMessage(Bundle.class, "SYNTAX_CHECK_FOR", Table_name);
    }
    static String SYNTAX_CHECK_MSG_OK() {
        return NbBundle.getMessage(Bundle.class, "SYNTAX_CHECK_MSG_OK");
    }
    static String SYNTAX_CHECK_TITLE() {
        return NbBundle.getMessage(Bundle.class, "SYNTAX_CHECK_TITLE");
    }
    /**
     * Table_name fills {0} in the UNDO_REDO_CLEAR pattern.
     */
    static String UNDO_REDO_CLEAR(Object Table_name) {
        return NbBundle.getMessage(Bundle.class, "UNDO_REDO_CLEAR", Table_name);
    }
    /**
     * With a void return type this is an ordinary private method, not a constructor, and nothing
     * in the class calls it.
     */
    private void Bundle() {}
}
