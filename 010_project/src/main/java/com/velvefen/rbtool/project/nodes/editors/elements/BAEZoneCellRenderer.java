/*
 * Right-aligned renderer for zone and address cells that turns Integer 0 into an empty string
 * before the base class draws it.
 */
package com.velvefen.rbtool.project.nodes.editors.elements;

import com.velvefen.rbtool.core.gui.tables.renderers.OddEvenEditableCellRenderer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * Zone (and address) 0 means none. It is shown as an empty cell, as BAEZoneCellEditor opens it.
 */
public class BAEZoneCellRenderer extends OddEvenEditableCellRenderer {

    public BAEZoneCellRenderer() {
        super();
        setHorizontalAlignment(JLabel.RIGHT);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Only Integer 0 is blanked; null and other numbers such as 12 reach the base renderer
        // unchanged.
        if (value instanceof Integer && ((Integer) value) == 0) {
            value = "";
        }
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
}
