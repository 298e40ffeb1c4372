/*
 * Edits a table cell that holds a list of state strings, using a button that opens a states dialog
 * for the row's multistate object. getTableCellEditorComponent stores the cell's list and installs
 * a new button action bound to that row and column. Clicking runs the dialog; on OK the returned
 * list replaces the stored value before editing stops, so the table reads the new list from
 * getCellEditorValue. Cancelling or closing the dialog ends editing with no change.
 */
package com.velvefen.rbtool.project.nodes.editors.bacnet.multistate;

import com.velvefen.rbtool.project.RBProject;
import com.velvefen.ringbus.config.bacnet.BACnetMultistateObject;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

class StatesCellEditor extends AbstractCellEditor implements TableCellEditor {

    /**
     * One button is shared by every cell this editor edits, and each call to
     * getTableCellEditorComponent replaces its action.
     */
    private final JButton button;
    private List<String> value;
    private final RBProject project;

    public StatesCellEditor(RBProject project) {
        button = new JButton(Bundle.EDIT_BUTTON_TEXT());
        button.setOpaque(true);
        this.project = project;
    }

    @Override
    public boolean isCellEditable(EventObject e) {
        // Hack - get propper mouse event if the mouse is over button
        if (e instanceof MouseEvent) {
            JTable table = (JTable) e.getSource();
            MouseEvent me = (MouseEvent) e;
            int row = table.rowAtPoint(me.getPoint());
            // Shifts the click into button coordinates by subtracting the left edge of column 1's
            // cell, so the editor must sit in column 1. For example, a click at table x 250 with
            // that cell starting at 200 reaches the button at x 50; y is passed unchanged.
            MouseEvent newME = new MouseEvent(button, me.getID(), me.getWhen(), me.getModifiers(), me.getX() - table.getCellRect(row, 1, true).x, me.getY(), me.getClickCount(), me.isPopupTrigger());
            button.dispatchEvent(newME);
        }
        // Returning true lets any event, not only a mouse click, start editing.
        return true;
    }

    @Override
    public Component getTableCellEditorComponent(final JTable table, Object value, boolean isSelected, final int row, final int column) {

        this.value = (List<String>) value;
        // The label shows the list size, for example "(3)" for three states, or "(0)" when the
        // cell is null.
        button.setAction(new AbstractAction(Bundle.EDIT_BUTTON_TEXT() + " (" + (value != null ? ((List) value).size() : 0) + ")") {
            @Override
            public void actionPerformed(ActionEvent e) {
                BAcnetMultistateObjectsEditorTableModel model = (BAcnetMultistateObjectsEditorTableModel) table.getModel();
                // The view row is converted to a model row so the right object is edited when the
                // table is sorted or filtered.
                BACnetMultistateObject bacmo = model.getValue(table.convertRowIndexToModel(row));
                List<String> edit = StatesEditorDialog.edit(project, bacmo);
                if (edit != null) {
                    // User clicked OK
                    StatesCellEditor.this.value = edit;
                    StatesCellEditor.this.fireEditingStopped();
                } else {
                    // User clicked cancel or closed dialog
                    StatesCellEditor.this.fireEditingCanceled();
                }
                // Reselects the edited cell after the dialog has closed.
                table.setRowSelectionInterval(row, row);
                table.setColumnSelectionInterval(column, column);
            }
        });
        return button;
    }

    @Override
    public List<String> getCellEditorValue() {
        // Holds the edited cell's list until an OK replaces it.
        return value;
    }
}
