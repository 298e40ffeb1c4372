/*
 * Numbers the rows of a JTable in a one-column table beside it, as its scroll pane's row header.
 * The row count and numbers are read from the table each time, and listeners on the table's model,
 * row sorter and properties trigger a recount. The header shares the table's selection model. A
 * click on a number also selects all the table's columns and copies the selected rows to an
 * optional fixed-column table.
 */
package com.velvefen.rbtool.core.gui.components;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * One-column table with the row numbers of a table, for the row header of its scroll pane. It
 * follows the table's rows, row height and selection; clicking a number selects the whole row in
 * the table and in the fixed table beside it, if there is one.
 */
public class RowHeaderTable extends JTable {

    /**
     * The numbered table; its selection model is shared with this header.
     */
    private final JTable table;
    /**
     * May be null; it has its own selection model, so rows are copied into it by selectWholeRows.
     */
    private final JTable fixedTable;
    private final boolean modelRowNumbers;

    /**
     * @param table           the table whose rows are numbered
     * @param fixedTable      table with the fixed columns shown beside it, or null
     * @param modelRowNumbers true numbers the rows by their place in the model, false by their
     *                        place in the view (after sorting and filtering)
     * @param headerName      text of the column header
     */
    public RowHeaderTable(JTable table, JTable fixedTable, boolean modelRowNumbers, final String headerName) {
        this.table = table;
        this.fixedTable = fixedTable;
        this.modelRowNumbers = modelRowNumbers;

        setModel(new AbstractTableModel() {
            @Override
            public int getRowCount() {
                // The table's view row count, so rows hidden by a filter get no number.
                return RowHeaderTable.this.table.getRowCount();
            }

            @Override
            public int getColumnCount() {
                return 1;
            }

            @Override
            public String getColumnName(int column) {
                return headerName;
            }

            @Override
            public Object getValueAt(int rowIndex, int columnIndex) {
                // Example: sorted so that view row 0 shows model row 4; with model numbers the
                // header shows "5", otherwise "1".
                int row = RowHeaderTable.this.modelRowNumbers
                        ? RowHeaderTable.this.table.convertRowIndexToModel(rowIndex) : rowIndex;
                return row + 1;
            }
        });
        setFocusable(false);
        // Keeps the column created by setModel, with its width of 40, and does not let the model
        // recreate it.
        setAutoCreateColumnsFromModel(false);
        // One shared selection model: selecting a number selects the same table row.
        setSelectionModel(table.getSelectionModel());
        setRowHeight(table.getRowHeight());
        getTableHeader().setReorderingAllowed(false);
        getTableHeader().setResizingAllowed(false);
        getColumnModel().getColumn(0).setPreferredWidth(40);
        // The preferred size of one 40-pixel column gives the row header its width.
        setPreferredScrollableViewportSize(getPreferredSize());

        // Any model change, including inserts and deletes, recounts the numbers.
        table.getModel().addTableModelListener((TableModelEvent e) -> refresh());
        if (table.getRowSorter() != null) {
            // Sorting or filtering changes which row each view row shows, so the numbers are
            // redrawn too.
            table.getRowSorter().addRowSorterListener((RowSorterEvent e) -> refresh());
        }
        // Follows changes the table makes later: a new row height, selection model, model or
        // sorter is taken over so that the header stays in step.
        table.addPropertyChangeListener((PropertyChangeEvent evt) -> {
            switch (evt.getPropertyName()) {
                case "rowHeight":
                    setRowHeight(RowHeaderTable.this.table.getRowHeight());
                    break;
                case "selectionModel":
                    setSelectionModel(RowHeaderTable.this.table.getSelectionModel());
                    break;
                case "model":
                    // The new model gets its own listener; the numbers are recounted at once.
                    RowHeaderTable.this.table.getModel().addTableModelListener((TableModelEvent e) -> refresh());
                    refresh();
                    break;
                case "rowSorter":
                    if (RowHeaderTable.this.table.getRowSorter() != null) {
                        RowHeaderTable.this.table.getRowSorter().addRowSorterListener((RowSorterEvent e) -> refresh());
                    }
                    refresh();
                    break;
                default:
                    break;
            }
        });

        // Runs on press and on release, so whole rows are selected both while the mouse is down
        // and after a drag.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                selectWholeRows();
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                selectWholeRows();
            }
        });
    }

    private void refresh() {
        ((AbstractTableModel) getModel()).fireTableDataChanged();
    }

    /**
     * The rows come from the shared selection model; this only widens the selection to all columns
     * and copies the row range to the fixed table.
     */
    private void selectWholeRows() {
        if (table.getColumnCount() > 0) {
            table.setColumnSelectionInterval(0, table.getColumnCount() - 1);
        }
        if (fixedTable != null) {
            ListSelectionModel sm = table.getSelectionModel();
            // A single interval min..max is copied, so rows between two separate selected ranges
            // are selected in the fixed table too.
            int min = sm.getMinSelectionIndex();
            int max = sm.getMaxSelectionIndex();
            // A negative minimum means nothing is selected, so the fixed table is cleared as well.
            if (min < 0) {
                fixedTable.clearSelection();
            } else if (max < fixedTable.getRowCount()) {
                fixedTable.setRowSelectionInterval(min, max);
                if (fixedTable.getColumnCount() > 0) {
                    fixedTable.setColumnSelectionInterval(0, fixedTable.getColumnCount() - 1);
                }
            }
        }
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component c = super.prepareRenderer(renderer, row, column);
        // Labels are centered; other renderer components are returned as they are.
        if (c instanceof JLabel) {
            ((JLabel) c).setHorizontalAlignment(JLabel.CENTER);
        }
        return c;
    }
}
