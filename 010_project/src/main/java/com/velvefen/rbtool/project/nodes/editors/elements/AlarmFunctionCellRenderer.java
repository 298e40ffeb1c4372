/*
 * Renders the alarm function column as bold, centred, blue text showing the value's toString, or
 * nothing for null, with non-editable cells greyed and blank.
 */
package com.velvefen.rbtool.project.nodes.editors.elements;

import com.velvefen.rbtool.core.gui.tables.renderers.OddEvenEditableCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Text and color for function
 */
public class AlarmFunctionCellRenderer extends OddEvenEditableCellRenderer {

    private static final Font BOLD_FONT = new JLabel().getFont().deriveFont(Font.BOLD);

    public AlarmFunctionCellRenderer() {
        super();
        this.setHorizontalAlignment(SwingConstants.CENTER);
        this.setFont(BOLD_FONT);
        this.setForeground(Color.BLUE);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // Reapplied after the base call so every cell is bold.
        this.setFont(BOLD_FONT);

        if (!table.isCellEditable(row, column)) {
            this.setBackground(Color.LIGHT_GRAY);
            setText("");
        } else {
            String text = value != null ? value.toString() : "";

            if (!text.equals(getText())) {
                setText(text);
            }

            // This compares by reference, so any foreground that is not the Color.BLUE instance
            // itself is reset on this shared component.
            if (getForeground() != Color.BLUE) {
                setForeground(Color.BLUE);
            }
        }

        return this;
    }
}
