/*
 * Paints a table cell as a button reading create or edit, with an optional clear button on its
 * right, or as a grey label when the table reports the cell as not editable.
 * getTableCellRendererComponent reuses this one panel for every cell, so each call must reset the
 * background, the button text and the clear button's visibility from that cell's value.
 */
package com.velvefen.rbtool.project.nodes.editors.table.renderers;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

import org.openide.util.ImageUtilities;

/**
 * <pre>
 * +-----------------+--+
 * |     CREATE      |CL|
 * +-----------------+--+
 * </pre>
 *
 */
public class FunctionCellRenderer extends JPanel implements TableCellRenderer {

    private final JButton mainButton;
    private final JButton clearButton;
    private final JLabel label;
    /**
     * Fixed at construction; when false, clearButton stays null, so every use of it is guarded by
     * this flag.
     */
    private final boolean canBeEmpty;
    protected Color oddRowColor = new Color(128, 128, 128, 25);

    public FunctionCellRenderer(boolean canBeEmpty) {
        super(new BorderLayout(0, 2));
        this.canBeEmpty = canBeEmpty;
        this.mainButton = new JButton();
        this.add(mainButton, BorderLayout.CENTER);
        if (canBeEmpty) {
            this.clearButton = new JButton(ImageUtilities.loadImageIcon("com/velvefen/rbtool/project/icons/delete.png", false));
            this.clearButton.setToolTipText(Bundle.BUTTON_TEXT_CLEAR());
            this.add(clearButton, BorderLayout.EAST);
        } else {
            this.clearButton = null;
        }
        this.setBorder(new EmptyBorder(1, 2, 1, 2));

        this.setOpaque(true);

        label = new JLabel(Bundle.FB_UNSUPPORTED());
        label.setOpaque(true);
        label.setBackground(Color.LIGHT_GRAY);
        // Foreground equal to background makes the label's text blend into the grey cell.
        label.setForeground(Color.LIGHT_GRAY);
    }

    @Override
    public Component getTableCellRendererComponent(
            JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row,
            int column) {

        if (!table.isCellEditable(row, column)) {
            return label;
        }

        Color color;
        if (!isSelected) {
            // Unselected rows alternate: even rows take the table background and odd rows the
            // translucent grey, so row 3 gets oddRowColor.
            if (row % 2 == 0) {
                color = table.getBackground();
            } else {
                color = oddRowColor;
            }
        } else {
            color = table.getSelectionBackground();
        }
        this.setBackground(color);

        // Null or the FB_NULL text counts as empty: the button then reads create and the clear
        // button is hidden.
        final boolean vl = (value == null || value.equals(Bundle.FB_NULL()));

        // Set main button state
        mainButton.setText(vl ? Bundle.BUTTON_TEXT_CREATE() : Bundle.BUTTON_TEXT_EDIT());
        // Set clear button
        if (canBeEmpty) {
            clearButton.setVisible(!vl);
            // Square clear button filling the row minus the 1-pixel top and bottom border, so a
            // row height of 20 gives 18 by 18.
            int h = table.getRowHeight() - 2;
            clearButton.setPreferredSize(new Dimension(h, h));
        }
        return this;
    }
}
