package com.velvefen.rbtool.project.nodes.editors.elements;

import com.velvefen.rbtool.core.gui.tables.renderers.OddEvenEditableCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * TableCellRenderer for the SafeState column. Rendered text is in upper case
 * and center-aligned. Cell/font color depends on the cell data: The ON value is
 * rendered green, the OFF value is rendered red and the STAY value is rendered
 * black.
 *
 */
public class SafeStateCellRenderer extends OddEvenEditableCellRenderer {

    /**
     * Bold variant of the default label font, shared by all instances of this renderer.
     */
    private static final Font BOLD_FONT = new JLabel().getFont().deriveFont(Font.BOLD);
    private static final Color CUSTOM_GREEN = new Color(0, 150, 50);

    public SafeStateCellRenderer() {
        super();
        setHorizontalAlignment(SwingConstants.CENTER);
        setFont(BOLD_FONT);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The superclass sets the odd/even styling first, and the steps below override it.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // Asks the table rather than the model, so the table's own editability rules apply.
        // Non-editable cells show a gray, empty cell.
        if (!table.isCellEditable(row, column)) {
            setBackground(Color.LIGHT_GRAY);
            if (!"".equals(getText())) {
                setText("");
            }
            return this;
        }
        // A null value is shown as STAY. Any value that is not null must be a String, or the cast
        // throws.
        String val = value == null ? (String) "stay" : (String) value;
        String newText = val.toUpperCase();
        Color newColor;
        switch (val.toLowerCase()) {
            case "on":
                newColor = CUSTOM_GREEN;
                break;
            case "off":
                newColor = Color.RED;
                break;
            // Any value other than on/off, compared ignoring case, is drawn black.
            default:
                newColor = Color.BLACK;
                break;
        }
        // Setters are called only when the text or color actually changes.
        if (!newText.equals(getText())) {
            setText(newText);
        }
        if (!newColor.equals(getForeground())) {
            setForeground(newColor);
        }
        return this;
    }
}
