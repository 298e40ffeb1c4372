/*
 * Table cell editor that offers the element type names in a WideComboBox and gives the chosen name
 * back to the table. Choosing a name ends the edit at once, and editing starts only on a double
 * click. One box is reused for every cell the editor opens.
 */
package com.velvefen.rbtool.project.nodes.editors.elements;

import com.velvefen.rbtool.core.gui.components.WideComboBox;
import com.velvefen.ringbus.config.types.ElementTypes;

import java.util.Arrays;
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
 * Dropdown list of element type names. The model stores the chosen name through Element.setTypeAsString, which also sets the type's default device type. The empty name at index 0 is not offered.
 */
public class ElementTypeCellEditor extends AbstractCellEditor implements TableCellEditor {

    private final JComboBox<String> comboBox;

    public ElementTypeCellEditor() {
        comboBox = new WideComboBox();
        // copyOfRange from index 1 drops the first, empty name, so an array of n names gives n-1
        // choices.
        comboBox.setModel(new DefaultComboBoxModel<>(Arrays.copyOfRange(ElementTypes.elementTypes, 1, ElementTypes.elementTypes.length)));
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
        // The empty type name is not in the box, so it is turned into null, which clears the
        // selection. Any other value is selected only when it matches an offered name; otherwise
        // the previous selection stays.
        comboBox.setSelectedItem("".equals(value) ? null : value);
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
