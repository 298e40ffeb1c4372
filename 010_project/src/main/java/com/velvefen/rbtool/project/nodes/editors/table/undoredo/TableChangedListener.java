package com.velvefen.rbtool.project.nodes.editors.table.undoredo;

import com.velvefen.rbtool.project.nodes.editors.table.AbstractEditorTableModel;
import com.velvefen.rbtool.project.view.NodeId;
import com.velvefen.ringbus.config.columns.CustomColumn;
import com.velvefen.ringbus.config.columns.CustomColumnsHandler;

import java.util.HashMap;
import java.util.List;

/**
 * Receives table model changes so they can be recorded for undo/redo and reflected in other
 * tables.
 */
public interface TableChangedListener {

    /**
     * @param rows cannot be null
     */
    public void rowsInserted(AbstractEditorTableModel source,
            int firstRow, int lastRow, List rows);

    /**
     * @param rows cannot be null
     * @param tableStructure cell updates list
     * @param presentationName this name is used in undo redo edit
     */
    public void rowsInsertedAndUpdated(AbstractEditorTableModel source,
            int firstRow, int lastRow, List rows, List<CellUpdate> tableStructure,
            String presentationName);

    /**
     * @param rows cannot be null
     */
    public void rowsDeleted(AbstractEditorTableModel source, List rows);

    /**
     * @param rows cannot be null
     */
    public void rowsDeletedAndUpdated(AbstractEditorTableModel source,
            List rows, List<CellUpdate> tableStructure,
            String presentationName);

    /**
     * Single-cell change; the old and new values are both kept so either can be restored.
     */
    public void cellUpdated(AbstractEditorTableModel source,
            int row, int column, Object oldValue, Object newValue);

    public void cellsUpdated(AbstractEditorTableModel source,
            List<CellUpdate> tableStructure, String presentationName);

    /**
     * Both structures hold the complete row order before and after the move.
     */
    public void rowsMoved(AbstractEditorTableModel source,
            List<? extends Object> oldStructure, List<? extends Object> newStructure);

    public void columnAdded(AbstractEditorTableModel source,
            String header, int col);

    /**
     * @param customFieldsInfo custom column info of the removed column
     */
    public void columnRemoved(AbstractEditorTableModel source,
            String header, int col, HashMap<CustomColumnsHandler, CustomColumn> customFieldsInfo);

    /**
     * @param oldIndex column index
     * @param oldName old column name
     * @param newName new column name
     */
    public void columnRenamed(AbstractEditorTableModel source,
            int oldIndex, String oldName, String newName);

    /**
     * Type is an event type; TableCompoundEdit passes its first edit's type after undo or redo.
     */
    public void refreshOtherTables(NodeId.NodeType parentNode, int type);
}
