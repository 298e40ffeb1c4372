/*
 * Blanks out unset instance ids before handing the value to the odd/even editable base renderer,
 * and left-aligns the text.
 */
package com.velvefen.rbtool.project.nodes.editors.table.renderers;

import com.velvefen.rbtool.core.gui.tables.renderers.OddEvenEditableCellRenderer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * Renderer for InstanceId columns. An id below 1 is not set and is shown as an empty cell, as the
 * InstanceIDCellEditor opens it.
 */
public class InstanceIDCellRenderer extends OddEvenEditableCellRenderer {

    public InstanceIDCellRenderer() {
        super();
        setHorizontalAlignment(JLabel.LEFT);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Null and any Integer of 0 or less become empty text. Other types pass through unchanged,
        // so a Long 0 would still show as 0.
        if (value == null || (value instanceof Integer && ((Integer) value) < 1)) {
            value = "";
        }
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
}
