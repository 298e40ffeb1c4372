/*
 * Lets a table cell holding a zone's element list be edited through a button instead of a text
 * field. isCellEditable forwards each mouse event to the button, so a single click both starts
 * editing and presses it. Pressing it opens ZoneElementsEditorDialog for that row's zone. A
 * confirmed list becomes the editor value and stops editing, while a null answer cancels.
 */
package com.velvefen.rbtool.project.nodes.editors.zones;

import com.velvefen.rbtool.project.RBProject;
import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.Zone;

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

class ElementsCellEditor extends AbstractCellEditor implements TableCellEditor {

    /**
     * One button serves every row; getTableCellEditorComponent replaces its action each time
     * editing starts.
     */
    private final JButton button = new JButton(Bundle.EDIT_BUTTON_TEXT());
    private final RBProject project;
    /**
     * The list shown in the cell when editing began, replaced by the dialog's answer on confirm;
     * getCellEditorValue hands it to the table model.
     */
    private List<Element> value;

    public ElementsCellEditor(final RBProject project) {
        super();
        this.button.setOpaque(true);
        this.project = project;
    }

    @Override
    public boolean isCellEditable(EventObject e) {
        // The x coordinate is shifted into the button's own space by subtracting the left edge of
        // column 1. A click at x=250 on a cell starting at x=200 reaches the button at x=50. The y
        // value is passed on unchanged.
        if (e instanceof MouseEvent) {
            JTable table = (JTable) e.getSource();
            MouseEvent me = (MouseEvent) e;
            int row = table.rowAtPoint(me.getPoint());
            MouseEvent newME = new MouseEvent(button, me.getID(),
                    me.getWhen(), me.getModifiers(),
                    me.getX() - table.getCellRect(row, 1, true).x,
                    me.getY(), me.getClickCount(),
                    me.isPopupTrigger());
            button.dispatchEvent(newME);
        }
        // Returning true for every event means any trigger, including non-mouse ones, starts
        // editing.
        return true;
    }

    @Override
    public Component getTableCellEditorComponent(final JTable table, Object value,
            boolean isSelected, final int row, int column) {

        this.value = (List<Element>) value;
        // Label is the edit text followed by the element count in parentheses, with 0 when the
        // list is null.
        button.setAction(new AbstractAction(Bundle.EDIT_BUTTON_TEXT() + " (" + (value != null
                ? ((List) value).size() : 0) + ")") {
            @Override
            public void actionPerformed(ActionEvent e) {
                ZonesEditorTableModel model = (ZonesEditorTableModel) ((ZonesEditorTable) table).getModel();
                // The view row is converted to a model row so the right zone is found when the
                // table is sorted or filtered.
                Zone zone = model.getValue(table.convertRowIndexToModel(row));
                List<Element> edit = ZoneElementsEditorDialog.edit(project, zone);
                // A null answer from the dialog counts as cancel, leaving the zone's element list
                // untouched.
                if (edit != null) {
                    ElementsCellEditor.this.value = edit;
                    fireEditingStopped();
                } else {
                    fireEditingCanceled();
                }
                // Selects the whole edited row again after the dialog closes.
                table.setRowSelectionInterval(row,
                        row);
                table.setColumnSelectionInterval(0,
                        table.getColumnCount() - 1);
            }
        });

        return button;
    }

    @Override
    public Object getCellEditorValue() {
        return value;
    }

}
