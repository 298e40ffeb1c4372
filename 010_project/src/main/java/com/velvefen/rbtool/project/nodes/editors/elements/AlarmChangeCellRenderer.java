/*
 * Draws alarm change values as bold, centred text using the same integer coding as
 * AlarmChangeCellEditor: 0 in red, 1 in green, 2 as B, -1 as blank and other numbers as their
 * digits in black.
 */
package com.velvefen.rbtool.project.nodes.editors.elements;

import com.velvefen.rbtool.core.gui.tables.renderers.OddEvenEditableCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class AlarmChangeCellRenderer extends OddEvenEditableCellRenderer {

    private static final Font BOLD_FONT = new JLabel().getFont().deriveFont(Font.BOLD);
    private static final Color CUSTOM_GREEN = new Color(0, 150, 50);

    public AlarmChangeCellRenderer() {
        super();
        this.setHorizontalAlignment(SwingConstants.CENTER);
        this.setFont(BOLD_FONT);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // Set again after the base class call so the cell is bold whatever that call applied.
        this.setFont(BOLD_FONT);

        // Cells the table reports as not editable are greyed and left empty.
        if (!table.isCellEditable(row, column)) {
            this.setBackground(Color.LIGHT_GRAY);
            setText("");
        } else {
            // The value must be an Integer or null; null shows empty black text.
            Integer intValue = (Integer) value;

            Color targetForeground = Color.BLACK;
            String targetText = value != null ? value.toString() : "";

            if (intValue != null) {
                if (intValue == 0) {
                    targetForeground = Color.RED;
                } else if (intValue == 1) {
                    targetForeground = CUSTOM_GREEN;
                } else if (intValue == 2) {
                    targetText = "B"; // blink
                } else if (intValue == -1) {
                    targetText = "";
                }
            }

            // The setters run only when the value differs, which avoids needless property changes
            // on a component reused for every cell.
            if (!getForeground().equals(targetForeground)) {
                setForeground(targetForeground);
            }

            if (!targetText.equals(getText())) {
                setText(targetText);
            }
        }

        return this;
    }
}
