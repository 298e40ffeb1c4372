/*
 * Edits a device type cell through a drop-down of the device type names allowed for the row's
 * element type. The editor holds the element list the table shows and looks up the row's element
 * by model index when an edit starts. Choosing an entry stops editing at once, and the selected
 * name becomes the cell value. Editing starts only on a double click.
 */
package com.velvefen.rbtool.project.nodes.editors.elements;

import com.velvefen.rbtool.core.gui.components.WideComboBox;
import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.types.DeviceTypes;
import com.velvefen.ringbus.config.types.ElementTypes;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

/**
 * Dropdown list for devices
 */
public class DeviceTypeCellEditor extends AbstractCellEditor implements TableCellEditor, CellEditorListener {

    private final JComboBox deviceTypes;

    /**
     * Indexed by model row, so it must hold the elements in the same order as the table model's
     * rows.
     */
    private final List<Element> elements;

    public DeviceTypeCellEditor(List<Element> elements) {
        this.elements = elements;
        deviceTypes = new WideComboBox();
        deviceTypes.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                stopCellEditing();
            }
        });
        addCellEditorListener(this);
    }

    /**
     * This method fills the list with the device types allowed for the row's
     * element type, leaving out device types 20, 21 and 22
     */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        String[] types = ElementTypes.getDeviceTypesForElementType(elements.get(table.convertRowIndexToModel(row)).getType());

        // Entries equal to the names of device types 20, 21 and 22 are dropped by string
        // comparison.
        deviceTypes.setModel(new DefaultComboBoxModel<>(Arrays.stream(types).filter(t ->
                        !t.equals(DeviceTypes.getDeviceTypeName(21)) && !t.equals(DeviceTypes.getDeviceTypeName(20)) && !t.equals(DeviceTypes.getDeviceTypeName(22))
                        ).toArray()));
        // Sized from the unfiltered array, which is at least the filtered count, so the open list
        // needs no scrollbar.
        deviceTypes.setMaximumRowCount(types.length);
        // A value missing from the filtered list leaves the first entry selected, because a new
        // DefaultComboBoxModel starts on its first item and a non-editable combo box ignores
        // unknown items.
        deviceTypes.setSelectedItem(value);

        return deviceTypes;
    }

    @Override
    public void editingCanceled(ChangeEvent ce) {
    }

    @Override
    public void editingStopped(ChangeEvent ce) {
    }

    @Override
    public void cancelCellEditing() {
        super.cancelCellEditing();
    }

    @Override
    public Object getCellEditorValue() {
        // Returns the selected name itself, not a numeric type code.
        return deviceTypes.getSelectedItem();
    }

    @Override
    public boolean isCellEditable(EventObject anEvent) {
        if (anEvent instanceof MouseEvent) {
            return ((MouseEvent) anEvent).getClickCount() >= 2;
        }
        return false;
    }

    @Override
    public boolean stopCellEditing() {
        return super.stopCellEditing();
    }
}
