/*
 * Holds one cell change as a small value record. Only the row can change after creation, so a
 * recorded change can be re-targeted when rows shift before it is undone or redone.
 */
package com.velvefen.rbtool.project.nodes.editors.table.undoredo;

/**
 * One changed cell of a table model: its model row and column, the value before and the value
 * after the change. Lists of them are recorded for undo/redo of multi-cell changes.
 */
public class CellUpdate {

    /**
     * The only non-final field, because setRow must be able to move the change to another model
     * row.
     */
    private int row;
    private final int column;
    private final Object oldValue;
    private final Object newValue;

    public CellUpdate(int row, int column, Object oldValue, Object newValue) {
        this.row = row;
        this.column = column;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public int getRow() {
        return row;
    }

    /**
     * The row moves when rows are added, removed or sorted after the change was recorded.
     */
    public void setRow(int row) {
        this.row = row;
    }

    public int getColumn() {
        return column;
    }

    public Object getOldValue() {
        return oldValue;
    }

    public Object getNewValue() {
        return newValue;
    }
}
