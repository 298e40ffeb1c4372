/*
 * Static accessors for the localized strings used by the table undo and redo code: the progress
 * titles for undo and redo, and the presentation names that describe each kind of table change.
 * Methods with parameters pass them in order to NbBundle.getMessage, which fills them into the
 * {0}, {1}, ... placeholders of the message stored under the key, so each method's parameter order
 * must match the placeholder order in the bundle text.
 */
package com.velvefen.rbtool.project.nodes.editors.table.undoredo;

import org.openide.util.NbBundle;

class Bundle {

    static String REDO_PROGRESS() {
        return NbBundle.getMessage(Bundle.class, "REDO_PROGRESS");
    }

    static String UNDO_PROGRESS() {
        return NbBundle.getMessage(Bundle.class, "UNDO_PROGRESS");
    }

    /**
     * Table_object_name fills {0}, Column {1} and Row {2}.
     */
    static String UndoRedo_CHANGE(Object Table_object_name, Object Column, Object Row) {
        return NbBundle.getMessage(Bundle.class, "UndoRedo_CHANGE", Table_object_name, Column, Row);
    }

    static String UndoRedo_COLUMN_ADDED(Object Column, Object Table_object_name) {
        return NbBundle.getMessage(Bundle.class, "UndoRedo_COLUMN_ADDED", Column, Table_object_name);
    }

    static String UndoRedo_COLUMN_REMOVED(Object Column, Object Table_object_name) {
        return NbBundle.getMessage(Bundle.class, "UndoRedo_COLUMN_REMOVED", Column, Table_object_name);
    }

    /**
     * Old_column fills {0}, New_column {1} and Table_object_name {2}.
     */
    static String UndoRedo_COLUMN_RENAMED(Object Old_column, Object New_column, Object Table_object_name) {
        return NbBundle.getMessage(Bundle.class, "UndoRedo_COLUMN_RENAMED", Old_column, New_column, Table_object_name);
    }

    static String UndoRedo_DELETE(Object Count, Object Table_object_name) {
        return NbBundle.getMessage(Bundle.class, "UndoRedo_DELETE", Count, Table_object_name);
    }

    static String UndoRedo_DELETE_ONE(Object Index, Object Table_object_name) {
        return NbBundle.getMessage(Bundle.class, "UndoRedo_DELETE_ONE", Index, Table_object_name);
    }

    static String UndoRedo_INSERT(Object Count, Object Table_object_name) {
        return NbBundle.getMessage(Bundle.class, "UndoRedo_INSERT", Count, Table_object_name);
    }

    static String UndoRedo_INSERT_ONE(Object Index, Object Table_object_name) {
        return NbBundle.getMessage(Bundle.class, "UndoRedo_INSERT_ONE", Index, Table_object_name);
    }

    static String UndoRedo_ROWS_MOVED(Object Table_object_name) {
        return NbBundle.getMessage(Bundle.class, "UndoRedo_ROWS_MOVED", Table_object_name);
    }

    private void Bundle() {
    }
}
