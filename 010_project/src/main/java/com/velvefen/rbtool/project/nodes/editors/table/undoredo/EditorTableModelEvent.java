/*
 * Table model event that carries extra type codes for row moves, column add, remove and rename,
 * and structure start and end markers; the codes start at 2, clear of TableModelEvent's DELETE -1,
 * UPDATE 0 and INSERT 1.
 */
package com.velvefen.rbtool.project.nodes.editors.table.undoredo;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * Handle table column change, adding rename or remove columns
 */
public class EditorTableModelEvent extends TableModelEvent {

    public static final int ROWS_MOVED = 2;
    public static final int COLUMN_ADDED = 3;
    public static final int COLUMN_REMOVED = 4;
    public static final int COLUMN_RENAMED = 5;
    public static final int TABLE_STRUCTURE_START = 6;
    public static final int TABLE_STRUCTURE_END = 7;

    public EditorTableModelEvent(TableModel source, int type) {
        super(source);
        this.type = type;
    }

    public EditorTableModelEvent(TableModel source, int type, int column) {
        super(source);
        this.firstRow = 0;
        // Spans every row; an empty model gives lastRow -1.
        this.lastRow = source.getRowCount() - 1;
        this.type = type;
        this.column = column;
    }
}
