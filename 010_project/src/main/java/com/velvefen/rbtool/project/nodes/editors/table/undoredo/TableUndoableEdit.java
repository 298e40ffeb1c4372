/*
 * Records one change to an editor table (inserting, deleting or moving rows, changing a cell, or
 * adding, removing or renaming a column) so Swing's undo machinery can reverse it and apply it
 * again. Edits are built only through the nested Factory, which picks the kind and fills in the
 * row, column, list and value fields that kind needs. The fields serve two modes: when a table
 * model is set, undo and redo call back into that model, and when it is null ("other tables") they
 * edit the supplied list directly or go through a SetValueHandler. Column edits also notify an
 * UndoRedoActionListener after the model has changed, in both directions. getPresentationName
 * builds the menu label from the same fields through Bundle messages.
 */
package com.velvefen.rbtool.project.nodes.editors.table.undoredo;

import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.nodes.editors.table.AbstractEditorTableModel;
import com.velvefen.ringbus.config.columns.CustomColumn;
import com.velvefen.ringbus.config.columns.CustomColumnsHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.openide.util.Pair;

/**
 * Clasa ce reprezinta o modificare care poate fi facuta pe un tabel prin Undo/Redo:
 *  - inserarea de inregistrari
 *  - stergerea de inregistrari
 *  - modificarea valorii unei celule
 *  - mutarea inregistrarilor
 *  - adaugarea, stergerea si redenumirea coloanelor
 */
public class TableUndoableEdit extends AbstractUndoableEdit
{
    private final RBProject project;
    /**
     * Null for edits built by the other-tables factory methods; most undo and redo branches test
     * it to choose between calling the model and editing list directly.
     */
    private final AbstractEditorTableModel model;
    
    private final String name;
    /**
     * One of the TABLE_* constants at the end of the class, fixed by the factory method that built
     * the edit; getPresentationName, redo and undo all switch on it.
     */
    private final int type;
    /**
     * Meaning depends on type: for row deletes it holds a List of (index, row) pairs or a single
     * row, for moves it holds the old order, for column deletes a map from handler to its custom
     * column, and for renames and cell updates the previous value.
     */
    private final Object oldValue;
    /**
     * For row inserts this is one row or a List of rows, for moves the new order, and for column
     * inserts, deletes and renames the column name.
     */
    private final Object newValue;
    /**
     * A value of -1 means "not set"; for deletes, getPresentationName treats any other value as
     * the single-row other-tables form.
     */
    private int firstRow = -1;
    /**
     * Only the model insert factory sets this, so for other-table inserts it stays -1 and equals
     * firstRow only when the row itself is -1.
     */
    private int lastRow = -1;
    /**
     * Column index for cell updates and for the three column edits; left at -1 for the other
     * kinds.
     */
    private int column = -1;
    // pentru tabelele de alte tipuri si pentru move rows
    private List list;
    // ca mai sus, pentru move rows:
    private List<? extends Comparable>[] otherLists; // lista-listelor pentru sort() dupa schimbarea de ordine
    // pentru update cell in tabelele de alte tipuri:
    private SetValueHandler setValueHandler;
    
    /**
     * Used for cell updates on other tables: redo passes the new value and undo the old one, and
     * the row and column fields are not handed to it.
     */
    public static interface SetValueHandler<T>
    {
        public void setValue(T value);
    }
    
    private UndoRedoActionListener undoRedoActionListener;
    /**
     * Column edits call redo() after the model has applied the change and undo() after the model
     * has reverted it; those paths do not check for null, so the column factories need a non-null
     * listener.
     */
    public static interface UndoRedoActionListener
    {
        public void undo();
        public void redo();
    }
    
    /**
     * Only Factory calls this, so type is always one of the seven constants.
     */
    private TableUndoableEdit(RBProject project, AbstractEditorTableModel model, String name, 
                              int type, Object oldValue, Object newValue)
    {
        this.project = project;
        this.model = model;
        this.name = name;
        this.type = type;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }
    
    public static final class Factory
    {
        /**
         * firstRow and lastRow are inclusive; redo treats values as one row when the two are equal
         * and it is not a List, and as a List of rows otherwise.
         */
        public static TableUndoableEdit createUndoableEditForInsertRows(
                AbstractEditorTableModel model, String tableName, int firstRow, int lastRow, Object values)
        {
            TableUndoableEdit undoableEdit = new TableUndoableEdit(null, model, tableName, 
                    TABLE_INSERT_ROWS, null, values);
            undoableEdit.firstRow = firstRow;
            undoableEdit.lastRow = lastRow;
            return undoableEdit;
        }
        
        /**
         * firstRow stays -1, so getPresentationName casts values to a List and counts it; values
         * must therefore be a List of (index, row) pairs.
         */
        public static TableUndoableEdit createUndoableEditForDeleteRows(
                AbstractEditorTableModel model, String tableName, Object values)
        {
            TableUndoableEdit undoableEdit = new TableUndoableEdit(null, model, tableName,
                    TABLE_DELETE_ROWS, values, null);
            return undoableEdit;
        }
        
        public static TableUndoableEdit createUndoableEditForUpdateCell(
                AbstractEditorTableModel model, String objectName, int row, int column,
                Object oldValue, Object newValue)
        {
            TableUndoableEdit undoableEdit = new TableUndoableEdit(null, model, objectName, 
                    TABLE_UPDATE_CELL, oldValue, newValue);
            undoableEdit.firstRow = row;
            undoableEdit.column = column;
            return undoableEdit;
        }
        
        /**
         * list is re-sorted in place on undo and redo, so the order change shows in that list
         * object itself; calling with no otherLists gives an empty array and the loop over them
         * does nothing. The name falls back to "" when model is null.
         */
        public static TableUndoableEdit createUndoableEditForMoveRows(
                AbstractEditorTableModel model, List<? extends Object> oldOrder, List<? extends Object> newOrder, 
                List<? extends Object> list, 
                List<? extends Comparable> ... otherLists)
        {
            TableUndoableEdit undoableEdit = new TableUndoableEdit(null, model, model != null ? model.getTableName() : "", 
                    TABLE_MOVE_ROWS, oldOrder, newOrder);
            undoableEdit.list = list;
            undoableEdit.otherLists = otherLists;
            return undoableEdit;
        }
        
        public static TableUndoableEdit createUndoableEditForInsertColumn(AbstractEditorTableModel model, String tableName, 
                    String columnName, int index, UndoRedoActionListener actionListener)
        {
            TableUndoableEdit undoableEdit = new TableUndoableEdit(null, model, tableName, 
                    TABLE_INSERT_COLUMN, null, columnName);
            undoableEdit.column = index;
            undoableEdit.undoRedoActionListener = actionListener;
            return undoableEdit;
        }
        
        public static TableUndoableEdit createUndoableEditForDeleteColumn(AbstractEditorTableModel model, String tableName, 
                    String columnName, int index, HashMap<CustomColumnsHandler, CustomColumn> values, UndoRedoActionListener actionListener)
        {
            TableUndoableEdit undoableEdit = new TableUndoableEdit(null, model, tableName, 
                    TABLE_DELETE_COLUMN, values, columnName);
            undoableEdit.column = index;
            undoableEdit.undoRedoActionListener = actionListener;
            return undoableEdit;
        }
        
        public static TableUndoableEdit createUndoableEditForRenameColumn(AbstractEditorTableModel model, String tableName,
                String oldColumnName, String newColumnName, int index, UndoRedoActionListener actionListener)
        {
            TableUndoableEdit undoableEdit = new TableUndoableEdit(null, model, tableName, 
                    TABLE_RENAME_COLUMN, oldColumnName, newColumnName);
            undoableEdit.column = index;
            undoableEdit.undoRedoActionListener = actionListener;
            return undoableEdit;
        }
        
        // for other tables
        public static TableUndoableEdit createUndoableEditForInsertOtherTables(
                RBProject project, int row, Object newValue, List<? extends Object> list) 
        {
            // row is the position in list where newValue, or the first element of a List of
            // values, is inserted; because lastRow stays -1, redo takes the list branch rather
            // than the model branch.
            TableUndoableEdit undoableEdit = new TableUndoableEdit(project, null, null, 
                    TABLE_INSERT_ROWS, null, newValue);
            undoableEdit.firstRow = row;
            undoableEdit.list = list;
            return undoableEdit;
        }
        
        public static TableUndoableEdit createUndoableEditForDeleteOtherTables(
                RBProject project, List<Pair<Integer, ? extends Object>> oldValues, List<? extends Object> list)
        {
            TableUndoableEdit undoableEdit = new TableUndoableEdit(project, null, null,
                    TABLE_DELETE_ROWS, oldValues, null);
            // Each pair holds the index to remove from list and the row to put back, in the order
            // redo removes them.
            undoableEdit.list = list;
            return undoableEdit;
        }
        
        public static TableUndoableEdit createUndoableEditForDeleteOtherTables(
                RBProject project, int row, Object oldValue, List<? extends Object> list)
        {
            TableUndoableEdit undoableEdit = new TableUndoableEdit(project, null, null,
                    TABLE_DELETE_ROWS, oldValue, null);
            // Setting firstRow marks this as the single-row form, which getPresentationName and
            // undo both test for.
            undoableEdit.firstRow = row;
            undoableEdit.list = list;
            return undoableEdit;
        }
        
        public static TableUndoableEdit createUndoableEditForUpdateOtherTables(
                RBProject project, int row, int column, Object oldValue, Object newValue,
                SetValueHandler setValueHandler)
        {
            TableUndoableEdit undoableEdit = new TableUndoableEdit(project, null, null,
                    TABLE_UPDATE_CELL, oldValue, newValue);
            undoableEdit.firstRow = row;
            undoableEdit.column = column;
            // The handler performs the change in both directions.
            undoableEdit.setValueHandler = setValueHandler;
            return undoableEdit;
        }
    }

    @Override
    public String getPresentationName() 
    {
        switch (type)
        {
            case TABLE_INSERT_ROWS:
                // Count of the inclusive range, e.g. firstRow 3 and lastRow 5 give 3 and the
                // plural message; a single row is shown with its 1-based number firstRow + 1.
                int rowsCount = (lastRow - firstRow + 1);
                return rowsCount > 1 
                        ? Bundle.UndoRedo_INSERT(rowsCount, name)
                        : Bundle.UndoRedo_INSERT_ONE(firstRow + 1, name);
                        
            case TABLE_DELETE_ROWS:
                // Only the single-row other-tables delete sets firstRow.
                if(firstRow != -1)
                {
                    return Bundle.UndoRedo_DELETE_ONE(firstRow, name);
                }
                else
                {
                    // Here oldValue is the list of (index, row) pairs; a single pair gets the
                    // one-row message, and any other size gets the count message.
                    if(((List) oldValue).size() == 1)
                    {
                        // lista este de tip List<Pair<Integer/*index*/, Object/*row values*/>>
                        List<Pair<Integer, ? extends Object>> rows = (List<Pair<Integer, ? extends Object>>)oldValue;
                        // The stored index is 0-based, so one is added for display.
                        return Bundle.UndoRedo_DELETE_ONE(rows.get(0).first() + 1, name);
                    }
                    else
                    {
                        return Bundle.UndoRedo_DELETE(((List) oldValue).size(), name);
                    }
                }
                
            case TABLE_UPDATE_CELL:
                // Other-table updates have no model to ask for a column name, so they get an empty
                // label.
                if(model == null)
                {
                    return "";
                }
                String colName = model.getColumnName(column);
                // For an HTML column header, the first 24 characters are dropped and each <br/> is
                // replaced by a space, giving a one-line name.
                if(colName.startsWith("<html>"))
                {
                    // sare peste prefixul html al numelui de coloana
                    colName = colName.substring(24).replaceAll("<br/>", " ");
                }
                return Bundle.UndoRedo_CHANGE(name, colName, firstRow + 1);
            
            case TABLE_MOVE_ROWS:
                return Bundle.UndoRedo_ROWS_MOVED(name);
            case TABLE_INSERT_COLUMN:
                return Bundle.UndoRedo_COLUMN_ADDED(newValue, name);
            case TABLE_DELETE_COLUMN:
                return Bundle.UndoRedo_COLUMN_REMOVED(newValue, name);
            case TABLE_RENAME_COLUMN:
                return Bundle.UndoRedo_COLUMN_RENAMED(oldValue, newValue, name);
        }
        return "";
    }

    @Override
    public void redo() throws CannotRedoException
    {
        // ma asigur ca poate fi re-executat
        super.redo();
        
        // super.redo() has already thrown CannotRedoException if the edit cannot be redone, so the
        // switch runs only from the undone state.
        switch (type)
        {
            case TABLE_INSERT_ROWS:
                // Single-row model insert; the List check sends a one-element List batch to the
                // bulk path below.
                if(firstRow == lastRow && !(newValue instanceof List))
                {
                    this.model.addRow(newValue, firstRow - 1, false);
                }
                else
                {
                    if(model != null)
                    {
                        model.addRowsRedoInsert((List)newValue, firstRow - 1);
                    }
                    else
                    {
                        // for other tables
                        if(newValue instanceof List)
                        {
                            // Values go in one after another from firstRow, e.g. firstRow 2 with
                            // two values puts them at indices 2 and 3.
                            final List newValuesList = (List)newValue;
                            for (int i = 0; i < newValuesList.size(); i++) 
                            {
                                list.add(firstRow + i, newValuesList.get(i));
                            }
                        }
                        else
                        {
                            list.add(firstRow, newValue);
                        }
                    }
                }
                break;
                
            case TABLE_DELETE_ROWS:
                if (this.model != null)
                {
                    // The model removes rows using the same (index, row) pairs that undo later
                    // hands back to it.
                    this.model.removeRows((List)oldValue, false);
                }
                else
                {
                    // for other tables
                    if(oldValue instanceof List)
                    {
                        final List<Pair<Integer, ? extends Object>> indexValuePairs = (List<Pair<Integer, ? extends Object>>)oldValue;
                        for (Pair<Integer, ? extends Object> pair : indexValuePairs) 
                        {
                            // The (int) cast makes this remove by index rather than by an Integer
                            // object. Removals run in list order and each one shifts later
                            // elements, so each stored index must be the row's position after the
                            // earlier pairs were removed, e.g. (2,a),(2,b) removes the original
                            // rows 2 and 3.
                            list.remove((int)pair.first());
                        }
                    }
                    else
                    {
                        // Single-row form removes just the element at firstRow.
                        list.remove(firstRow);
                    }
                }
                break;
                
            case TABLE_UPDATE_CELL:
                if (this.model != null)
                {
                    // The value is written with setValueAtNoUndoRedoEvent, and the cell-updated
                    // event is fired separately so the view repaints.
                    this.model.setValueAtNoUndoRedoEvent(newValue, firstRow, column);
                    model.fireTableCellUpdated(firstRow, column);
                }
                else
                {
                    // for other tables
                    setValueHandler.setValue(newValue);
                }
                break;
                
            case TABLE_MOVE_ROWS:
                // Orders elements by their position in the new order list; an element missing from
                // it has index -1 and sorts first. indexOf is linear, so each comparison walks the
                // order list, and the subtraction cannot overflow because indices are at least -1.
                java.util.Collections.sort(list, new java.util.Comparator<Object>() 
                {
                    @Override
                    public int compare(Object o1, Object o2) 
                    {
                        final List<? extends Object> newOrder = (List<? extends Object>)newValue;
                        int i1 = newOrder.indexOf(o1);
                        int i2 = newOrder.indexOf(o2);
                        return i1 - i2;
                    }
                });
                if (this.model != null)
                {
                    // The whole table is reported as updated, since any row may have moved.
                    model.fireTableRowsUpdated(0, list.size() - 1);
                    model.fireRowsMoved();
                }
                // Each dependent list is sorted again by natural order after the reorder.
                for (List<? extends Comparable> otherList : otherLists)
                {
                    java.util.Collections.sort(otherList);
                }
                break;

            case TABLE_INSERT_COLUMN:
                // Column edits always use model, so they need a non-null model; the listener is
                // told only after the model change.
                model.addColumn(column, (String)newValue, false);
                undoRedoActionListener.redo();
                break;
            case TABLE_DELETE_COLUMN:
                model.removeColumn(column, false);
                undoRedoActionListener.redo();
                break;
            case TABLE_RENAME_COLUMN:
                model.renameColumn(column, (String)newValue, false);
                undoRedoActionListener.redo();
                break;
        }
    }

    @Override
    public void undo() throws CannotUndoException
    {
        super.undo();
        
        // As in redo, super.undo() has already thrown CannotUndoException if the edit cannot be
        // undone.
        switch (type)
        {
            case TABLE_INSERT_ROWS:
                // Single-row model insert is removed at firstRow.
                if(firstRow == lastRow)
                {
                    this.model.removeRow(firstRow, false);
                }
                else
                {
                    if(model != null)
                    {
                        // fac undo la insert multiple
                        int rowsCount = lastRow - firstRow + 1;
                        // Removing at the same index repeatedly works because each removal shifts
                        // the next inserted row up, e.g. rows 3 to 5 give three removals at index
                        // 3.
                        for (int i = 0; i < rowsCount; i++)
                        {
                            this.model.removeRow(firstRow, false);
                        }
                    }
                    else
                    {
                        // for other tables
                        if(newValue instanceof List)
                        {
                            // Removal is by equality, so if list already held an equal element
                            // earlier, that one is removed rather than the inserted one.
                            for(Object obj : (List)newValue)
                            {
                                list.remove(obj);
                            }
                        }
                        else
                        {
                            list.remove(newValue);
                        }
                    }
                }
                break;
                
            case TABLE_DELETE_ROWS:
                if(model != null)
                {
                    final List<Pair> indexValuePairs = (List<Pair>)oldValue;
                    // The model receives the stored (index, row) pairs and re-inserts the rows
                    // itself.
                    this.model.addRowsUndoDelete(indexValuePairs);
                }
                else
                {
                    // for other tables
                    if(oldValue instanceof List)
                    {
                        final List<Pair<Integer, ? extends Object>> indexValuePairs = (List<Pair<Integer, ? extends Object>>)oldValue;
                        // This reverses the redo loop: pair i goes back at first() + i, e.g.
                        // (2,a),(2,b) puts a at 2 and then b at 3.
                        for (int i = 0; i < indexValuePairs.size(); i++)
                        {
                            final Pair<Integer, ? extends Object> pair = indexValuePairs.get(i);
                            list.add(pair.first() + i, pair.second());
                        }
                    }
                    else
                    {
                        // Single-row form puts the row back at its recorded index.
                        list.add(firstRow, oldValue);
                    }
                }
                break;
                
            case TABLE_UPDATE_CELL:
                if(model != null)
                {
                    // Restores the old cell value without an undo event, then fires the update so
                    // the view repaints.
                    this.model.setValueAtNoUndoRedoEvent(oldValue, firstRow, column);
                    model.fireTableCellUpdated(firstRow, column);
                }
                else
                {
                    // for other tables
                    setValueHandler.setValue(oldValue);
                }
                break;
            
            case TABLE_MOVE_ROWS:
                // Same ordering as in redo, but keyed by the old order, so the list returns to its
                // earlier sequence.
                java.util.Collections.sort(list, new java.util.Comparator<Object>() 
                {
                    @Override
                    public int compare(Object o1, Object o2) 
                    {
                        final List<? extends Object> oldOrder = (List<? extends Object>)oldValue;
                        int i1 = oldOrder.indexOf(o1);
                        int i2 = oldOrder.indexOf(o2);
                        return i1 - i2;
                    }
                });
                if (this.model != null)
                {
                    model.fireTableRowsUpdated(0, list.size() - 1);
                    model.fireRowsMoved();
                }
                for (List<? extends Comparable> otherList : otherLists)
                {
                    java.util.Collections.sort(otherList);
                }
                break;
                
            case TABLE_INSERT_COLUMN:
                // Reverses a column insert by removing the column at the recorded index before
                // notifying the listener.
                model.removeColumn(column, false);
                undoRedoActionListener.undo();
                break;
            case TABLE_DELETE_COLUMN:
                // The column is first added back to the model under its stored name; then every
                // handler in the saved map gets its custom column back before the listener is
                // told.
                model.addColumnUndoRemoveColumn(column, (String)newValue);
                // restabilim coloanele custom ale handler-elor
                HashMap<CustomColumnsHandler, CustomColumn> columnsHandlers = (HashMap)oldValue;
                for (Map.Entry<CustomColumnsHandler, CustomColumn> entry : columnsHandlers.entrySet()) 
                {
                    entry.getKey().addCustomColumn(entry.getValue());
                }
                undoRedoActionListener.undo();
                break;
            case TABLE_RENAME_COLUMN:
                // Reverses a rename by renaming the column at the recorded index back to oldValue,
                // then notifying the listener.
                model.renameColumn(column, (String)oldValue, false);
                undoRedoActionListener.undo();
                break;
        }
    }
    
    // getters
    AbstractEditorTableModel getModel()
    {
        return model;
    }
    
    /**
     * Package-private, so only classes in this undoredo package can read the kind and values of an
     * edit.
     */
    int getType()
    {
        return type;
    }
    
    Object getOldValue()
    {
        return oldValue;
    }
    
    Object getNewValue()
    {
        return newValue;
    }
    
    // tipuri de modificari
    private static final int TABLE_INSERT_ROWS = 1;
    /**
     * The seven values only need to be distinct, since they serve purely as switch keys; no
     * arithmetic or ordering is done on them.
     */
    private static final int TABLE_DELETE_ROWS = -1;
    private static final int TABLE_UPDATE_CELL = 0;
    private static final int TABLE_MOVE_ROWS   = 2;
    private static final int TABLE_INSERT_COLUMN = 3;
    private static final int TABLE_DELETE_COLUMN = 4;
    private static final int TABLE_RENAME_COLUMN = 5;
}
