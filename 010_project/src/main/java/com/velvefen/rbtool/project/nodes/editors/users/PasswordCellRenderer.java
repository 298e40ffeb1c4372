/*
 * Draws password cells as a button inside a padded panel, never showing the value itself, only a
 * caption that tells whether a password exists.
 */
package com.velvefen.rbtool.project.nodes.editors.users;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

class PasswordCellRenderer extends JPanel implements TableCellRenderer {

    
    private final JButton button;
    /**
     * Translucent grey used for odd unselected rows; even unselected rows are plain white and
     * selected rows take the table's selection color.
     */
    protected Color oddRowColor = new Color(128, 128, 128, 25);
    
    public PasswordCellRenderer() {
        super(new BorderLayout());
        button = new JButton();
        add(button, BorderLayout.CENTER);
        setBorder(new EmptyBorder(1, 2, 1, 2));
        setOpaque(true);
    }
    
    @Override
    public Component getTableCellRendererComponent(
        JTable table,Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            
        Color color;
        if (!isSelected) {
            if ((row % 2) == 0) {
                color = Color.WHITE;
            } else {
                color = oddRowColor;
            }
        } else {
            color = table.getSelectionBackground();
        }    
        setBackground(color);
            
        // A null or empty string gives the create caption, anything else the change caption.
        button.setText(value != null && !((String) value).isEmpty()? Bundle.EDIT_BUTTON_CHANGE() : Bundle.EDIT_BUTTON_CREATE());
                    
        return this;
    }
}
