/*
 * Provides a Swing table model that keeps rows as a list of T and the column classes and names in
 * two parallel lists, and reports edits to an optional TableChangedListener so they can be undone
 * and redone. Cell reads and writes for custom columns go to the row object cast to
 * CustomColumnsHandler; other columns go to the subclass through getValueAtImpl and
 * setValueAtImpl. Row add, remove, paste and drop methods change the list, fire the matching Swing
 * event, notify the listener when asked, then call updateTableData. Column add, remove and rename
 * change the column lists, each row and the model-level customColumnsHandler, then fire structure
 * and EditorTableModelEvent events.
 */
package com.velvefen.rbtool.project.nodes.editors.table;

import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.profiles.tables.columns.AlarmColumnsUtils;
import com.velvefen.rbtool.project.nodes.editors.table.ccpdnd.DropResult;
import com.velvefen.rbtool.project.nodes.editors.table.undoredo.EditorTableModelEvent;
import com.velvefen.rbtool.project.nodes.editors.table.undoredo.TableChangedListener;
import com.velvefen.rbtool.project.nodes.editors.table.undoredo.TableUndoableEdit;
import com.velvefen.rbtool.project.view.NodeId;
import com.velvefen.ringbus.config.columns.CustomColumn;
import com.velvefen.ringbus.config.columns.CustomColumnsHandler;
import com.velvefen.util.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.table.AbstractTableModel;

import org.openide.util.Exceptions;
import org.openide.util.Pair;

public abstract class AbstractEditorTableModel<T> extends AbstractTableModel {
    private static final Logger LOG = Logger.getLogger(AbstractEditorTableModel.class.getName());

    protected final NodeId.NodeType nodeType;
    protected final TableChangedListener changedListener;

    /**
     * One-shot switch for change reporting. While false, setValueAtBase skips fireTableCellUpdated
     * and setValueAt skips the listener; setValueAt sets it back to true after every real change.
     * checkNameUnique sets it to false and leaves it false when a name clashes.
     */
    protected boolean shouldFireChanges = true;

    /**
     * Kept the same size as columnNames by the constructor and setColumns, and changed in place by
     * addColumn and removeColumn, so both lists must be mutable.
     */
    protected List<Class> columnClasses;
    protected List<String> columnNames;
    protected List<T> values;

    /**
     * Model-level record of the custom columns, used as the template that cloned rows are synced
     * to. getClonedTableRowObject allows it to be null, but the column methods call it without a
     * check.
     */
    protected final CustomColumnsHandler customColumnsHandler;

    protected AbstractEditorTableModel(List<Class> columnClasses, List<String> columnNames, List<T> values, TableChangedListener listener, NodeId.NodeType nodeType, CustomColumnsHandler customColumnsHandler) {
        // Every column index is used to read both lists, so a length mismatch is rejected at once.
        if (columnClasses.size() != columnNames.size()) {
            throw new IndexOutOfBoundsException("Column classes and column names must be same size");
        }

        this.columnClasses = columnClasses;
        this.columnNames = columnNames;
        this.values = values;
        this.changedListener = listener;
        this.nodeType = nodeType;
        this.customColumnsHandler = customColumnsHandler;

        // fireTableStructureChanged in AbstractTableModel sends an UPDATE event for the header
        // row, where first row, last row and column are all -1. Matching that pattern recomputes
        // the column indexes after each structure change, including those from addColumn,
        // removeColumn and setColumns.
        addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                if (e.getType() == TableModelEvent.UPDATE && e.getFirstRow() == -1 && e.getLastRow() == -1 && e.getColumn() == -1) {
                    setColumnIndexes();
                }
            }

        });

        // Runs inside this constructor, before any subclass constructor body, so an implementation
        // can rely only on the fields set above.
        setColumnIndexes();
    }


    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return columnClasses.get(columnIndex);
    }

    @Override
    public String getColumnName(int column) {

        // Custom and alarm columns keep an internal name in columnNames; only the display form is
        // shown in the header. getRealColumnName returns the internal form.
        String columnName = columnNames.get(column);

        if (CustomColumn.isCustomColumn(columnName)) {
            return CustomColumn.getColumnDisplayName(columnName);
        }

        if (AlarmColumnsUtils.isAlarmColumn(columnName)) {
            return AlarmColumnsUtils.getColumnDisplayName(columnName);
        }
        return columnName;
    }

    public String getRealColumnName(int column) {
        return columnNames.get(column);
    }

    public boolean isCustomColumn(int columnModelIndex) {

        String columnName = columnNames.get(columnModelIndex);

        return CustomColumn.isCustomColumn(columnName);
    }

    public boolean isAlarmColumn(int columnModelIndex) {
        String columnName = columnNames.get(columnModelIndex);
        return AlarmColumnsUtils.isAlarmColumn(columnName);
    }


    @Override
    public int getRowCount() {
        // A null row list is treated as an empty table.
        return values == null ? 0 : values.size();
    }

    @Override
    public int getColumnCount() {
        return columnClasses.size();
    }

    @Override
    public final Object getValueAt(int rowIndex, int columnIndex) {

        // Custom columns bypass the subclass entirely; the row must then implement
        // CustomColumnsHandler, or the cast fails.
        String columnName = columnNames.get(columnIndex);

        if (CustomColumn.isCustomColumn(columnName)) {
            CustomColumnsHandler columnsHandler = (CustomColumnsHandler) values.get(rowIndex);
            return columnsHandler.getValueForColumn(columnName);
        }

        return getValueAtImpl(rowIndex, columnIndex);
    }

    public abstract Object getValueAtImpl(int rowIndex, int columnIndex);

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        // The current value is read through getValueAt, so custom columns compare against the
        // handler's stored value.
        Object oldValue = getValueAt(rowIndex, columnIndex);

        // Null-safe inequality: old null and new "" counts as a change, while old "a" and new "a"
        // does nothing. In that case no event fires, the listener is not told and
        // shouldFireChanges is not reset.
        if (oldValue == null ? value != null : !oldValue.equals(value)) {
            setValueAtBase(value, rowIndex, columnIndex);

            if (changedListener != null && shouldFireChanges) {
                // Both old and new values are passed, which is what an undo step needs to restore
                // the cell.
                changedListener.cellUpdated(this, rowIndex, columnIndex, oldValue, value);
            }

            shouldFireChanges = true;
        }
    }

    /**
     * Shared write path used by setValueAt and setValueAtNoUndoRedoEvent. Custom column values
     * must be Strings because of the cast below.
     */
    void setValueAtBase(Object value, int rowIndex, int columnIndex) {

        String columnName = columnNames.get(columnIndex);

        if (CustomColumn.isCustomColumn(columnName)) {
            CustomColumnsHandler columnsHandler = (CustomColumnsHandler) values.get(rowIndex);
            columnsHandler.setValueForColumn(columnName, (String) value);
        } else {
            setValueAtImpl(value, rowIndex, columnIndex);

        }

        if (shouldFireChanges) {
            fireTableCellUpdated(rowIndex, columnIndex);
        }
    }

    /**
     * Writes the cell and still fires the Swing update when allowed, but never calls
     * changedListener, so replaying a change here records nothing.
     */
    public void setValueAtNoUndoRedoEvent(Object value, int rowIndex, int columnIndex) {
        setValueAtBase(value, rowIndex, columnIndex);
    }


    protected abstract void setValueAtImpl(Object value, int rowIndex, int columnIndex);

    @Override
    public abstract boolean isCellEditable(int rowIndex, int columnIndex);

    /**
     * Try to remove row from the model.
     *
     * @param row Row to remove
     */
    protected final void removeRow(int row) {
        removeRow(row, true);
    }

    /**
     * Try to remove rows from the model.
     * Rows must be already sorted in ascending order.
     *
     * @param rows Zero-based indexes of the rows to be removed
     */
    protected final void removeRows(int[] rows) {
        removeRows(rows, true);
    }

    public final void removeRows(List<Pair<Integer, T>> indexValuePairs) {
        removeRows(indexValuePairs, true);
    }


    public final void removeRow(int row, boolean fireUndoRedoEvent) {
        // Listeners get the deletion event before the row leaves the list.
        fireTableRowsDeleted(row, row);
        T value = values.remove(row);
        if (fireUndoRedoEvent && changedListener != null) {
            List<Pair<Integer, T>> removed = Collections.singletonList(Pair.of(row, value));
            changedListener.rowsDeleted(this, removed);
        }
        updateTableData();
    }

    public final int removeRow(T value, boolean fireUndoRedoEvent) {
        // The row is found by equals, so with duplicate values the first equal row is the one
        // reported and removed. The returned index lets a caller record where it was.
        int row = values.indexOf(value);
        fireTableRowsDeleted(row, row);
        values.remove(value);
        if (fireUndoRedoEvent && changedListener != null) {
            List<Pair<Integer, T>> removed = Collections.singletonList(Pair.of(row, value));
            changedListener.rowsDeleted(this, removed);
        }
        updateTableData();
        return row;
    }

    /**
     * Expects rows in ascending order. Each earlier removal shifts later rows up by one, so the
     * i-th index is reduced by i. For {2, 5, 7} the list removes at 2, then 4, then 5.
     */
    public final void removeRows(int[] rows, boolean fireUndoRedoEvent) {
        List<Pair<Integer, T>> removedRows = null;
        // The pair list is only built when it will be reported. The listener call below is guarded
        // by the same flag, so it never receives null.
        if (fireUndoRedoEvent) {
            removedRows = new ArrayList<>(rows.length);
        }

        for (int i = 0; i < rows.length; i++) {
            int row = rows[i] - i;
            fireTableRowsDeleted(row, row);
            T removed = values.remove(row);
            if (removedRows != null) {
                // The original index is recorded, not the shifted one. Reinserting in ascending
                // order, as addRowsUndoDelete does, puts the rows back at 2, 5 and 7.
                removedRows.add(Pair.of(rows[i], removed));
            }
        }

        if (fireUndoRedoEvent && changedListener != null) {
            changedListener.rowsDeleted(this, removedRows);
        }
        updateTableData();
    }

    public final void removeRows(List<Pair<Integer, T>> indexValuePairs, boolean fireUndoRedoEvent) {
        // Rows are found by value, not by the index in each pair; those indices are only handed on
        // to the listener.
        for (Pair<Integer, T> row : indexValuePairs) {
            final int rowIndex = values.indexOf(row.second());
            fireTableRowsDeleted(rowIndex, rowIndex);
            values.remove(row.second());
        }
        if (fireUndoRedoEvent && changedListener != null) {
            changedListener.rowsDeleted(this, indexValuePairs);
        }
        updateTableData();
    }

    protected final void addRow(T value) {
        addRow(value, true);
    }

    protected final void addRow(T value, int afterIndex) {
        addRow(value, afterIndex, true);
    }

    /**
     * Always appends, so the new row index is the last index after the add.
     */
    final void addRow(T value, boolean fireUndoRedoEvent) {
        values.add(value);
        int row = values.size() - 1;
        fireTableRowsInserted(row, row);
        if (fireUndoRedoEvent && changedListener != null) {
            changedListener.rowsInserted(this, row, row, Collections.singletonList(Pair.of(row, value)));
        }
        updateTableData();
    }

    public final void addRow(T value, int afterIndex, boolean fireUndoRedoEvent) {
        int row;
        // Inserting after the last row appends. Otherwise the row goes to afterIndex + 1. With 5
        // rows, afterIndex 4 appends at 4... no, at 5, and afterIndex 1 inserts at 2. On an empty
        // list an afterIndex of -1 equals size - 1, so the row is appended.
        if (afterIndex == values.size() - 1) {
            values.add(value);
            row = values.size() - 1;
        } else {
            values.add(afterIndex + 1, value);
            row = afterIndex + 1;
        }
        fireTableRowsInserted(row, row);
        if (fireUndoRedoEvent && changedListener != null) {
            changedListener.rowsInserted(this, row, row, Collections.singletonList(Pair.of(row, value)));
        }
        updateTableData();
    }


    /**
     * Inserts valuesToAdd as one block right after afterIndex and reports a single inserted range.
     * For afterIndex 2 and three values the rows become 3, 4 and 5, fired as 3 to 5.
     */
    public final void addRows(List<T> valuesToAdd, int afterIndex, boolean fireUndoRedoEvent) {
        if (afterIndex == values.size() - 1) {
            List<Pair<Integer, T>> addedIndexValuePairs = new ArrayList<>(valuesToAdd.size());
            int firstRow = values.size();
            for (int i = 0; i < valuesToAdd.size(); i++) {
                T value = valuesToAdd.get(i);
                values.add(value);
                addedIndexValuePairs.add(Pair.of(firstRow + i, value));
            }
            fireTableRowsInserted(firstRow, firstRow + valuesToAdd.size() - 1);
            if (fireUndoRedoEvent && changedListener != null) {
                changedListener.rowsInserted(this, firstRow, firstRow + valuesToAdd.size() - 1, addedIndexValuePairs);
            }
        } else {
            List<Pair<Integer, T>> addedIndexValuePairs = new ArrayList<>(valuesToAdd.size());
            for (int i = 0; i < valuesToAdd.size(); i++) {
                int index = afterIndex + i + 1;
                T value = valuesToAdd.get(i);
                values.add(index, value);
                addedIndexValuePairs.add(Pair.of(index, value));
            }

            fireTableRowsInserted(afterIndex + 1, afterIndex + valuesToAdd.size());
            if (fireUndoRedoEvent && changedListener != null) {
                changedListener.rowsInserted(this, afterIndex + 1, afterIndex + valuesToAdd.size(), addedIndexValuePairs);
            }
        }
        updateTableData();
    }


    /**
     * Use when it is necessary to add the rows at the end of table.
     */
    public final void addRows(List<T> valuesToAdd, boolean fireUndoRedoEvent) {
        List<Pair<Integer, T>> addedIndexValuePairs = new ArrayList<>(valuesToAdd.size());
        int firstRow = values.size();
        for (int i = 0; i < valuesToAdd.size(); i++) {
            T value = valuesToAdd.get(i);
            values.add(value);
            addedIndexValuePairs.add(Pair.of(firstRow + i, value));
        }
        fireTableRowsInserted(firstRow, firstRow + valuesToAdd.size() - 1);
        if (fireUndoRedoEvent && changedListener != null) {
            changedListener.rowsInserted(this, firstRow, firstRow + valuesToAdd.size() - 1, addedIndexValuePairs);
        }
        updateTableData();
    }

    /**
     * Replays an insert without notifying the listener. The indices inside the pairs are ignored;
     * placement comes only from afterIndex, as in addRows.
     */
    public final void addRowsRedoInsert(List<Pair<Integer, T>> data, int afterIndex) {
        if (afterIndex == values.size() - 1) {
            int firstRow = values.size();
            for (Pair<Integer, T> pair : data) {
                T value = pair.second();
                values.add(value);
            }
            fireTableRowsInserted(firstRow, firstRow + data.size() - 1);
        } else {
            for (int i = 0; i < data.size(); i++) {
                int index = afterIndex + i + 1;
                T value = data.get(i).second();
                values.add(index, value);
            }
            fireTableRowsInserted(afterIndex + 1, afterIndex + data.size());
        }
        updateTableData();
    }

    /**
     * Reinserts each row at its recorded index in list order, so pairs must be ascending, as
     * removeRows(int[], boolean) records them, for the positions to come out right.
     */
    public final void addRowsUndoDelete(List<Pair<Integer, T>> indexValuePairs) {
        for (Pair<Integer, T> pair : indexValuePairs) {
            Integer row = pair.first();
            values.add(row, pair.second());
            fireTableRowsInserted(row, row);
        }
        updateTableData();
    }

    /**
     * Appends a clone of each source row, so the pasted rows never share objects with the source
     * table. The listener is always notified, since paste has no flag to suppress it.
     */
    public void paste(RBProjectBase srcProject, List<Pair<Integer, T>> indexValuePairs) {
        int firstRow = values.size();
        List<Pair<Integer, T>> pastedIndexValuePairs = new ArrayList<>(indexValuePairs.size());
        for (Pair<Integer, T> pair : indexValuePairs) {
            T value = pair.second();
            T clonedValue = getClonedTableRowObject(srcProject, value);
            values.add(clonedValue);
            pastedIndexValuePairs.add(Pair.of(values.size() - 1, clonedValue));
        }
        fireTableRowsInserted(firstRow, firstRow + indexValuePairs.size() - 1);
        if (changedListener != null) {
            changedListener.rowsInserted(this, firstRow, firstRow + indexValuePairs.size() - 1, pastedIndexValuePairs);
        }
        updateTableData();
    }

    /**
     * Same placement rules as addRows(List, int, boolean), but each value is cloned and synced to
     * this table's custom columns first.
     */
    public void paste(RBProjectBase srcProject, List<Pair<Integer, T>> indexValuePairs, int afterIndex) {
        List<Pair<Integer, T>> pastedIndexValuePairs = new ArrayList<>(indexValuePairs.size());
        if (afterIndex == values.size() - 1) {
            int firstRow = values.size();
            for (Pair<Integer, T> pair : indexValuePairs) {
                T value = pair.second();
                T clonedValue = getClonedTableRowObject(srcProject, value);
                values.add(clonedValue);
                pastedIndexValuePairs.add(Pair.of(values.size() - 1, clonedValue));
            }
            fireTableRowsInserted(firstRow, firstRow + indexValuePairs.size() - 1);
            if (changedListener != null) {
                changedListener.rowsInserted(this, firstRow, firstRow + indexValuePairs.size() - 1, pastedIndexValuePairs);
            }
        } else {
            for (int i = 0; i < indexValuePairs.size(); i++) {
                int index = afterIndex + i + 1;
                T value = indexValuePairs.get(i).second();
                T clonedValue = getClonedTableRowObject(srcProject, value);
                values.add(index, clonedValue);
                pastedIndexValuePairs.add(Pair.of(index, clonedValue));
            }

            fireTableRowsInserted(afterIndex + 1, afterIndex + indexValuePairs.size());
            if (changedListener != null) {
                changedListener.rowsInserted(this, afterIndex + 1, afterIndex + indexValuePairs.size(), pastedIndexValuePairs);
            }
        }
        updateTableData();
    }


    protected T getClonedTableRowObject(RBProjectBase srcProject, T value) {
        T cloned = null;
        try {
            // getMethod only finds public methods, and Object.clone is protected, so the row class
            // must declare a public clone. On any reflection failure the trace is printed and null
            // is returned.
            cloned = (T) value.getClass().getMethod("clone").invoke(value);
        } catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
            Exceptions.printStackTrace(ex);
        }
        if (cloned != null && customColumnsHandler != null) {
            // When the model tracks custom columns, the row type is expected to implement
            // CustomColumnsHandler.
            CustomColumnsHandler handler = (CustomColumnsHandler) cloned;
            // Columns the target table lacks are collected first and removed afterwards, so
            // nothing is removed while the key set is being iterated.
            List<String> toRemove = new ArrayList<>();
            for (String key : handler.getCustomColumns().keySet()) {
                if (!customColumnsHandler.getCustomColumns().containsKey(key)) {
                    toRemove.add(key);
                }
            }
            for (String key : toRemove) {
                handler.removeCustomColumn(key);
            }
            // Columns the target table has but the clone lacks are added at the target's index, so
            // the clone ends with exactly this table's custom columns.
            for (CustomColumn customColumn : customColumnsHandler.getCustomColumns().values()) {
                if (!handler.getCustomColumns().containsKey(customColumn.getName())) {
                    handler.addCustomColumn(customColumn.getName(), customColumn.getIndex());
                }
            }
        }
        return cloned;
    }

    /**
     * Expects pairs sorted by index. index is the row before which the moved rows land. Dropping
     * on the first selected row, or strictly between the first and last selected rows, is refused
     * without changing anything.
     */
    public DropResult drop(List<Pair<Integer, T>> indexValuePairs, int index) {

        int firstIndex = indexValuePairs.get(0).first();
        if (firstIndex == index) {
            return DropResult.INVALID;
        }

        if (indexValuePairs.size() > 1) {
            int lastIndex = indexValuePairs.get(indexValuePairs.size() - 1).first();

            if (index > firstIndex && index < lastIndex) {
                return DropResult.INVALID;
            }
        }

        // A snapshot of the order before the move, passed to the listener so the move can be
        // undone.
        List<T> oldOrder = new ArrayList<T>(values.size());
        for (T value : values) {
            oldOrder.add(value);
        }

        DropResult result;

        if (index < firstIndex) {
            // Moving up, the i-th row goes to index + i. For pairs 5 and 6 dropped at 2 in [a..g],
            // f goes to 2 and then g to 3, giving [a,b,f,g,c,d,e].
            for (int i = 0; i < indexValuePairs.size(); i++) {
                moveRow(indexValuePairs.get(i).first(), index + i);
            }
            result = DropResult.MOVED_UP;
        } else {
            for (int i = 0; i < indexValuePairs.size(); i++) {
                // Moving down, each earlier removal above shifts the next selected row up by one,
                // hence first minus i. For pairs 1 and 2 dropped at 5 in [a..g], both calls remove
                // at 1 and insert at 4, giving [a,d,e,b,c,f,g].
                moveRow(indexValuePairs.get(i).first() - i, index);
            }

            result = DropResult.MOVED_DOWN;
        }

        // The whole table is refreshed, then the move event and the listener notice follow through
        // fireRowsMoved.
        fireTableDataChanged();
        fireRowsMoved(oldOrder);

        return result;
    }

    /**
     * Move single row.
     *
     * @param from Zero-based index of row to move
     * @param to   Zero-based index representing position in which should be table line moved
     */
    protected final void moveRow(int from, int to) {
        // Moving up, the row is inserted straight at to. Moving down, removing the row first
        // shifts the target up by one, so it goes to to - 1, or is appended when to - 1 is past
        // the end.
        if (from > to) {
            T row = values.remove(from);
            values.add(to, row);
        } else {
            T row = values.remove(from);
            if (to - 1 < getRowCount()) {
                values.add(to - 1, row);
            } else {
                values.add(row);
            }
        }
    }

    public T getValue(int row) {
        return values.get(row);
    }

    /**
     * Returns the live list. Changes made through it fire no events and reach no listener.
     */
    public final List<T> getValues() {
        return values;
    }

    public abstract void updateTableData();

    /**
     * Fires the move event, snapshots the new order and refreshes the table data. The listener
     * then gets both orders, so undo and redo can restore either one.
     */
    protected final void fireRowsMoved(List<T> oldOrder) {
        fireRowsMoved();

        List<T> newOrder = new ArrayList<T>(values.size());
        for (T value : values) {
            newOrder.add(value);
        }
        updateTableData();

        if (changedListener != null) {
            changedListener.rowsMoved(this, oldOrder, newOrder);
        }
    }

    public final void fireRowsMoved() {
        // Fires a model-specific event with type 2, kept apart from the Swing row events.
        fireTableChanged(new EditorTableModelEvent(this, 2));
    }

    public NodeId.NodeType getNodeType() {
        return nodeType;
    }

    @Deprecated
    public void addUndoableEditListener(UndoableEditListener undoableEditListener) {
        listenerList.add(UndoableEditListener.class, undoableEditListener);
    }

    @Deprecated
    private void fireUndoableEditEvent(TableUndoableEdit undoableEdit) {

        Object[] listeners = listenerList.getListenerList();

        // EventListenerList stores class and listener as alternating entries, so stepping back by
        // two from the last pair visits listeners from the most recently added.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] != UndoableEditListener.class) {
                continue;
            }

            ((UndoableEditListener) listeners[i + 1]).undoableEditHappened(
                    new UndoableEditEvent(this, undoableEdit));
        }
    }

    public abstract String getTableName();

    public abstract String getObjectName();


    /**
     * Replaces the list reference and refreshes the view only; updateTableData is not called and
     * no undo listener is told.
     */
    public void setValues(List<T> values) {
        this.values = values;
        fireTableDataChanged();
    }


    public void addColumn(int index, String columnName, boolean fireUndoRedoEvent) {
        // Custom column names are stored with a leading underscore; the listener below gets the
        // name without it.
        String customColumnName = "_" + columnName;

        if (index == columnClasses.size()) {
            columnClasses.add(String.class);
            columnNames.add(customColumnName);
        } else {
            columnClasses.add(index, String.class);
            columnNames.add(index, customColumnName);
        }

        // Every existing row and the model-level handler get the new column at the same index, so
        // later clones and reads stay in step.
        for (T value : values) {
            CustomColumnsHandler handler = (CustomColumnsHandler) value;
            handler.addCustomColumn(customColumnName, index);
        }
        customColumnsHandler.addCustomColumn(customColumnName, index);

        // The structure change also triggers setColumnIndexes through the listener added in the
        // constructor.
        fireTableStructureChanged();
        fireColumnAdded();

        if (fireUndoRedoEvent && changedListener != null) {
            changedListener.columnAdded(this, columnName, index);
        }
    }

    /**
     * Unlike addColumn, rows are not given the column here. Only the column lists and the
     * model-level handler change, and no listener is notified.
     */
    public void addColumnUndoRemoveColumn(int index, String columnName) {
        if (index == columnClasses.size()) {
            columnName = "_" + columnName;
            columnClasses.add(String.class);
            columnNames.add(columnName);
        } else {
            columnName = "_" + columnName;
            columnClasses.add(index, String.class);
            columnNames.add(index, columnName);
        }

        customColumnsHandler.addCustomColumn(columnName, index);

        fireTableStructureChanged();
        fireColumnAdded();
    }

    public void removeColumn(int index, boolean fireUndoRedoEvent) {
        columnClasses.remove(index);
        // The removed name still carries its underscore prefix, which is what the handlers use as
        // a key.
        String columnName = columnNames.remove(index);

        HashMap<CustomColumnsHandler, CustomColumn> removedCustomColumns = null;
        if (fireUndoRedoEvent) {
            // Each row's removed column is kept in a map keyed by the row object, so its data can
            // be restored later. The map is only built when the change is reported.
            removedCustomColumns = new HashMap<>(values.size());
        }
        for (T value : values) {
            CustomColumnsHandler handler = (CustomColumnsHandler) value;
            CustomColumn removedCustomColumn = handler.removeCustomColumn(columnName);
            if (fireUndoRedoEvent) {
                removedCustomColumns.put(handler, removedCustomColumn);
            }
        }

        customColumnsHandler.removeCustomColumn(columnName);

        fireTableStructureChanged();
        fireColumnRemoved();
        if (fireUndoRedoEvent && changedListener != null) {
            // Strips the one-character prefix for the listener, so "_Notes" is reported as
            // "Notes".
            changedListener.columnRemoved(this, columnName.substring("_".length()), index, removedCustomColumns);
        }
    }

    public void removeColumn(String columnName, boolean fireUndoRedoEvent) {
        // A name not in the table gives index -1, and removing at -1 throws.
        int index = columnNames.indexOf("_" + columnName);
        removeColumn(index, fireUndoRedoEvent);
    }


    public void renameColumn(int index, String newColumnName, boolean fireUndoRedoEvent) {
        String oldColumnName = columnNames.get(index);

        // Only the name changes; the column class and position stay the same.
        columnNames.set(index, "_" + newColumnName);

        for (T value : values) {
            CustomColumnsHandler handler = (CustomColumnsHandler) value;
            handler.changeColumnName(oldColumnName, "_" + newColumnName);
        }
        customColumnsHandler.changeColumnName(oldColumnName, "_" + newColumnName);

        // No structure change fires here, so setColumnIndexes is not re-run after a rename.
        fireColumnRenamed(index);

        if (fireUndoRedoEvent && changedListener != null) {
            // The listener gets the old display name and the new plain name, so both sides of the
            // rename are in the same form.
            changedListener.columnRenamed(this, index, CustomColumn.getColumnDisplayName(oldColumnName), newColumnName);
        }
    }

    public void renameColumn(String oldColumnName, String newColumnName, boolean fireUndoRedoEvent) {
        int index = columnNames.indexOf("_" + oldColumnName);

        renameColumn(index, newColumnName, fireUndoRedoEvent);
    }

    protected CustomColumnsHandler getCustomColumnsHandler() {
        return customColumnsHandler;
    }

    /**
     * Replaces both column lists together after the same size check as the constructor, then fires
     * a structure change so the column indexes are recomputed.
     */
    protected void setColumns(List<Class> columnClasses, List<String> columnNames) {
        if (columnClasses.size() != columnNames.size()) {
            throw new IndexOutOfBoundsException("Column classes and column names must be same size");
        }
        this.columnClasses = columnClasses;
        this.columnNames = columnNames;
        fireTableStructureChanged();
    }

    protected final void fireColumnAdded() {
        fireTableChanged(new EditorTableModelEvent(this, 3));
    }

    protected final void fireColumnRemoved() {
        fireTableChanged(new EditorTableModelEvent(this, 4));
    }

    protected final void fireColumnRenamed(int column) {
        fireTableChanged(new EditorTableModelEvent(this, 5, column));
    }

    protected abstract void setColumnIndexes();

    @Override
    public void fireTableStructureChanged() {
        // The Swing structure event is framed by two model-specific events, types 6 and 7, so
        // listeners can act both before and after the columns change.
        fireTableChanged(new EditorTableModelEvent(this, 6));
        super.fireTableStructureChanged();
        fireTableChanged(new EditorTableModelEvent(this, 7));
    }

    protected boolean checkNameUnique(RBProjectBase project, String value) {
        // A name must be unique across editable elements, alarms and rings of the project. Only
        // the first clash found, in that order, is reported in an error dialog.
        List<String> elementNames = project.getEditableElements().stream()
                .map(element -> element.getName())
                .collect(Collectors.toList());

        List<String> alarmNames = project.getEditableAlarms().stream()
                .map(alarm -> alarm.getName())
                .collect(Collectors.toList());
        
        List<String> ringNames = project.getEditableRings().stream()
                .map(ring -> ring.getName())
                .collect(Collectors.toList());

        // Cleared before the checks, so a failed check suppresses the cell update and listener
        // notice of the next setValueAt. It is restored only when the name passes.
        shouldFireChanges = false;
        if (!StringUtils.isNameUnique(value, elementNames)) {
            DialogUtils.showErrorDialog(Bundle.ERROR_ELEMENT_NAME_EXISTS(value));
            return false;
        } else if (!StringUtils.isNameUnique(value, alarmNames)) {
            DialogUtils.showErrorDialog(Bundle.ERROR_ALARM_NAME_EXISTS(value));
            return false;
        } else if (!StringUtils.isNameUnique(value, ringNames)) {
            DialogUtils.showErrorDialog(Bundle.ERROR_RING_NAME_EXISTS(value));
            return false;
        }
        shouldFireChanges = true;
        return true;
    }
}
