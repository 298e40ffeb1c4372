/*
 * Numbers the rows of a JList in a one-column table, for use as a scroll pane's row header. The
 * row count is read from the list's current model each time. A data listener and two property
 * listeners on the list recount the rows, follow a new model and copy a fixed cell height. Both
 * components use one selection model, so selecting a number selects the list item and the reverse.
 */
package com.velvefen.rbtool.core.gui.components;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * One-column table with the row numbers of a list, for the row header of the list's scroll pane.
 * It follows the list's items, cell height and selection.
 */
public class ListRowNumberTable extends JTable {

    private final JList<?> list;

    public ListRowNumberTable(JList<?> list) {
        this.list = list;
        setModel(new AbstractTableModel() {
            @Override
            public int getRowCount() {
                // Read live from the list's current model, so a model swap needs only a refresh.
                return ListRowNumberTable.this.list.getModel().getSize();
            }

            @Override
            public int getColumnCount() {
                return 1;
            }

            @Override
            public String getColumnName(int column) {
                return "#";
            }

            @Override
            public Object getValueAt(int rowIndex, int columnIndex) {
                // Numbers start at 1, so the first item shows "1".
                return rowIndex + 1;
            }
        });
        setFocusable(false);
        // One shared selection model keeps the header and the list selected alike.
        setSelectionModel(list.getSelectionModel());
        // Only a fixed cell height is copied; with variable heights (0 or less) the table keeps
        // its own row height and numbers may not line up.
        if (list.getFixedCellHeight() > 0) {
            setRowHeight(list.getFixedCellHeight());
        }
        getTableHeader().setReorderingAllowed(false);
        getColumnModel().getColumn(0).setPreferredWidth(40);
        // The viewport size follows the preferred size, so the header's height matches the number
        // of rows.
        setPreferredScrollableViewportSize(getPreferredSize());

        final ListDataListener listener = new ListDataListener() {
            @Override
            public void intervalAdded(ListDataEvent e) {
                refresh();
            }

            @Override
            public void intervalRemoved(ListDataEvent e) {
                refresh();
            }

            @Override
            public void contentsChanged(ListDataEvent e) {
                refresh();
            }
        };
        list.getModel().addListDataListener(listener);
        // A new model gets the same data listener, and the numbers are recounted at once.
        list.addPropertyChangeListener("model", evt -> {
            ListRowNumberTable.this.list.getModel().addListDataListener(listener);
            refresh();
        });
        list.addPropertyChangeListener("fixedCellHeight", evt -> {
            if (ListRowNumberTable.this.list.getFixedCellHeight() > 0) {
                setRowHeight(ListRowNumberTable.this.list.getFixedCellHeight());
            }
        });
    }

    private void refresh() {
        ((AbstractTableModel) getModel()).fireTableDataChanged();
        // Recomputed after each change, so the header grows and shrinks with the list.
        setPreferredScrollableViewportSize(getPreferredSize());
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
