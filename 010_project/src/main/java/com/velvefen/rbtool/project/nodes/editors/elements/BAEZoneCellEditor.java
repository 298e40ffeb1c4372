/*
 * Integer cell editor in which 0 means an empty entry. 0 is shown as an empty field and an empty
 * field is saved as 0, while any other text must parse as an int before editing can stop.
 */
package com.velvefen.rbtool.project.nodes.editors.elements;

import com.velvefen.rbtool.project.nodes.editors.table.editors.IntegerCellEditor;

import java.awt.Component;

import javax.swing.JTable;

public class BAEZoneCellEditor extends IntegerCellEditor {

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The value must be a non-null Integer for the unboxing check.
        return super.getTableCellEditorComponent(table, ((Integer) value == 0) ? "" : value, isSelected, row, column);
    }

    @Override
    public boolean stopCellEditing() {
        if (!textField.getText().isEmpty()) {
            try {
                Integer.parseInt(textField.getText());
            } catch (NumberFormatException nfe) {
                // Unparsable text such as "1a" gets the error border and keeps editing open.
                textField.setBorder(errorBorder);
                return false;
            }
            textField.setBorder(defaultBorder);
            boolean stopCellEditing = super.stopCellEditing();
            return stopCellEditing;
        } else {
            textField.setBorder(defaultBorder);
            // Empty text skips the superclass stop and ends editing directly; getCellEditorValue
            // then returns 0.
            fireEditingStopped();
            return true;
        }
    }

    @Override
    public Object getCellEditorValue() {
        if (!textField.getText().isEmpty()) {
            return Integer.parseInt(textField.getText());
        } else {
            return 0;
        }
    }
    
}
