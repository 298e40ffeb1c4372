/*
 * Shows a zones cell without its enclosing brackets: a List or String value has its first and last
 * characters cut off before the odd/even editable renderer draws it.
 */
package com.velvefen.rbtool.project.nodes.editors.elements;

import com.velvefen.rbtool.core.gui.tables.renderers.OddEvenEditableCellRenderer;

import java.awt.Component;
import java.util.List;

import javax.swing.JTable;

public class ZonesCellRenderer extends OddEvenEditableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // strip the enclosing brackets of the list representation
        if (value instanceof List || value instanceof String) {
            String valueString = value.toString();
            if (valueString.length() >= 2) {
                // The list [1, 2] prints as "[1, 2]" and is shown as "1, 2"; a value shorter than
                // two characters is left unchanged.
                value = valueString.substring(1, valueString.length() - 1);
            }
        }
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }

}
