/*
 * A combo box editor for a ring column that offers only the rings whose CPU type is not a star bus
 * ring. It rebuilds the choice list each time editing starts.
 */
package com.velvefen.rbtool.project.nodes.editors.table.editors;

import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.RingTypes;

import java.awt.Component;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JTable;

public class ElementTableRingColumnCellEditor extends RingColumnCellEditor {

    public ElementTableRingColumnCellEditor(List<Ring> rings) {
        super(rings);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        comboRings.setModel(new DefaultComboBoxModel<>(rings.stream().filter((r) -> !RingTypes.isStarBusRing(r.getCpuType())).collect(Collectors.toList()).toArray()));
        // The row count comes from the unfiltered list, so the drop-down always has room to show
        // every offered ring without scrolling.
        comboRings.setMaximumRowCount(rings.size());
        // For a null cell value, the fresh DefaultComboBoxModel keeps its default selection, which
        // is the first offered ring if there is one.
        if (value != null) {
            comboRings.setSelectedItem(value);
        }
        return comboRings;
    }
}
