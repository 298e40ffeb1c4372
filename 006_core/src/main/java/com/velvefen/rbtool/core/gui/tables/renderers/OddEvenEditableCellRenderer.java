/*
 * Adds to the odd/even shading a light gray background for cells the table reports as not
 * editable.
 */
package com.velvefen.rbtool.core.gui.tables.renderers;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

/**
 * Odd/even cell renderer for editable tables: cells the table does not let the user edit are
 * shown on a gray background.
 */
public class OddEvenEditableCellRenderer extends OddEvenCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The odd/even background is set first, so the gray replaces it for locked cells.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // Selected cells keep the selection color even when they cannot be edited.
        if (!isSelected && !table.isCellEditable(row, column)) {
            setBackground(Color.LIGHT_GRAY);
        }
        return this;
    }
}
