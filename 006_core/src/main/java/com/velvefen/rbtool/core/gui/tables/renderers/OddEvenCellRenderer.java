/*
 * Shades every second row of a table, leaving selected cells in the selection color.
 */
package com.velvefen.rbtool.core.gui.tables.renderers;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell renderer that shades every second row, as CheckBoxCellRenderer does.
 */
public class OddEvenCellRenderer extends DefaultTableCellRenderer {

    /**
     * Light gray, fully opaque, for odd rows.
     */
    protected static final Color ODD_ROW_COLOR = new Color(243, 243, 243, 255);

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Sets text, font and selection colors first; only the background is changed afterwards.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (!isSelected) {
            // Uses the view row index: rows 0, 2 and 4 get the table background, and rows 1, 3 and
            // 5 the shade.
            setBackground((row % 2 == 0) ? table.getBackground() : ODD_ROW_COLOR);
        }
        return this;
    }
}
