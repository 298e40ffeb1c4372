/*
 * Draws table cells as a centred, opaque checkbox. The one component is reused for every cell, and
 * its checked state and background change only when they differ from the last cell drawn.
 */
package com.velvefen.rbtool.core.gui.tables.renderers;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class CheckBoxCellRenderer extends JCheckBox implements TableCellRenderer {
    private final Color oddRowColorFix = new Color(243,243,243,255);
    
    public CheckBoxCellRenderer() {
        super();
        setHorizontalAlignment(JCheckBox.CENTER);
        setOpaque(true);
    }
    
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // A null value or table returns the component as it was last set up, so the cell shows the
        // previous cell's look.
        if (value == null)
            return this;
        if (table == null)
            return this;

        // Any value that is not a Boolean counts as unchecked.
        boolean sel = value instanceof Boolean ? (Boolean)value : false;

        if (isSelected() != sel)
            setSelected(sel);

        Color targetBackground;
        // Unselected rows alternate. Even rows, such as row 2, use the table background, and odd
        // rows, such as row 3 (3 % 2 = 1), use the fixed odd-row colour.
        if (isSelected)
            targetBackground = table.getSelectionBackground();
        else
            targetBackground = (row % 2 == 0) ? table.getBackground() : oddRowColorFix;

        if (!targetBackground.equals(getBackground()))
            setBackground(targetBackground);

        return this;
    }
    
}
