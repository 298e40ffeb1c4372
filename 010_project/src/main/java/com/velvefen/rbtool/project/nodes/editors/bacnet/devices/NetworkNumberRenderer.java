/*
 * Table renderer that blanks cells without a network number and draws all other values
 * left-aligned, with the odd/even styling of its base class.
 */
package com.velvefen.rbtool.project.nodes.editors.bacnet.devices;

import com.velvefen.rbtool.core.gui.tables.renderers.OddEvenEditableCellRenderer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * Renderer for the network number column. Null, -1 and 0 mean no network number and are shown as
 * an empty cell, as NetworkNumberCellEditor opens them.
 */
public class NetworkNumberRenderer extends OddEvenEditableCellRenderer {

    public NetworkNumberRenderer() {
        super();
        setHorizontalAlignment(JLabel.LEFT);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Only Integer -1 and 0 are blanked, so 5 stays 5; a value of any other type passes
        // through unchanged.
        if (value == null || (value instanceof Integer && ((Integer) value == -1 || (Integer) value == 0))) {
            value = "";
        }
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
}
