/*
 * Table cell editor built on a WideComboBox. The table hands it the cell value, the box shows that
 * value, and a choice ends the edit so the table reads it back through getCellEditorValue. Each
 * editor instance reuses the same box for every cell it edits.
 */
package com.velvefen.rbtool.project.nodes.editors.elements;

import com.velvefen.rbtool.core.gui.components.WideComboBox;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Dropdown list of the alarm function: AND or OR, the values that the 0 and 1 shortcuts set.
 */
public class AlarmFunctionCellEditor extends AbstractCellEditor implements TableCellEditor {

    private final JComboBox<String> comboBox;

    public AlarmFunctionCellEditor() {
        comboBox = new WideComboBox();
        // Only these two strings are offered, and a cell value must equal one of them to be
        // preselected.
        comboBox.setModel(new DefaultComboBoxModel<>(new String[] {"AND", "OR"}));
        // Any selection commits the edit at once.
        comboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                stopCellEditing();
            }
        });
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // A value that is neither AND nor OR leaves the selection of this non-editable box
        // unchanged, so the previous cell's choice can still show.
        comboBox.setSelectedItem(value);
        return comboBox;
    }

    @Override
    public Object getCellEditorValue() {
        return comboBox.getSelectedItem();
    }

    @Override
    public boolean isCellEditable(EventObject anEvent) {
        // Editing starts only on a double click, as in the other combo editors of the table.
        if (anEvent instanceof MouseEvent) {
            return ((MouseEvent) anEvent).getClickCount() >= 2;
        }
        return false;
    }
}
