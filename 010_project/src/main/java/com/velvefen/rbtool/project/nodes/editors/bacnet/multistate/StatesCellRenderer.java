/*
 * Paints a cell holding a state list as a padded button labelled with the list size, over a
 * striped background. One panel and one button are reused for every cell, so each call resets the
 * background and the text.
 */
package com.velvefen.rbtool.project.nodes.editors.bacnet.multistate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

class StatesCellRenderer extends JPanel implements TableCellRenderer {

    private final JButton button;
    /**
     * Grey with alpha 25 of 255, so odd rows get only a faint tint.
     */
    protected Color oddRowColor = new Color(128, 128, 128, 25);

    public StatesCellRenderer() {
        super(new BorderLayout());
        button = new JButton(Bundle.EDIT_BUTTON_TEXT());
        add(button, BorderLayout.CENTER);
        // One pixel at top and bottom and two at left and right leave a margin of row color around
        // the button.
        setBorder(new EmptyBorder(1, 2, 1, 2));
        setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        Color color;
        if (!isSelected) {
            if (row % 2 == 0) {
                // Even row
                color = Color.WHITE;
            } else {
                color = oddRowColor;
            }

        } else {
            // Selected rows take the table's selection color whatever their parity.
            color = table.getSelectionBackground();
        }
        setBackground(color);

        button.setText(Bundle.EDIT_BUTTON_TEXT() + " (" + (value != null ? (((List<String>) value).size()) : 0) + ")");
        return this;
    }
}
