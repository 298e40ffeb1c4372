/*
 * Edits a cell holding a positive integer id through one reused text field, accepting only whole
 * numbers from 1 to 4194303. getTableCellEditorComponent loads the value and blanks anything below
 * 1. stopCellEditing checks the typed text: on failure it turns the border red and keeps the edit
 * open, and on success the table reads the number back through getCellEditorValue.
 */
package com.velvefen.rbtool.project.nodes.editors.table.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * Cell editor for InstanceId columns in tables.
 */
public class InstanceIDCellEditor extends DefaultCellEditor {

    /**
     * Defines look of cell when input value is out of allowed range.
     */
    protected final Border errorBorder;

    private final Border defaultBorder;

    private final JTextField textField;


    public InstanceIDCellEditor() {
        super(new JTextField());
        textField = (JTextField)getComponent();
        defaultBorder = textField.getBorder();
        final Insets insets = defaultBorder.getBorderInsets(textField);
        // The 1-pixel red line plus insets each cut by 1 keeps the border as thick as the default
        // one, so the text does not move; default insets of 2 leave an empty border of 1.
        errorBorder = BorderFactory.createCompoundBorder(new LineBorder(Color.RED, 1, false),
                new EmptyBorder(insets.top - 1, insets.left - 1, insets.bottom - 1, insets.right - 1));
    }

    @Override
    public Component getTableCellEditorComponent(final JTable table, final Object value,
            final boolean isSelected, final int row, final int column) {
        final JTextField component = (JTextField)super.getTableCellEditorComponent(
                table, value, isSelected, row, column);
        component.setHorizontalAlignment(SwingConstants.LEFT);
        // The field is reused, so a red border left by a rejected edit that was then cancelled is
        // cleared here.
        component.setBorder(defaultBorder);
        // Values must be Integer; null, 0 and negatives start as an empty field.
        if (value == null || ((Integer)value).intValue() < 1) {
            component.setText(null);
        }

        // Deferred so that scrolling and focus happen after the table has placed the returned
        // field in the cell.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                table.scrollRectToVisible(table.getCellRect(row, column, true));
                component.requestFocusInWindow();
            }
        });

        return component;
    }

    @Override
    public boolean stopCellEditing() {
        try {
            int value = Integer.parseInt(textField.getText());
            // Empty text, non-numeric text and numbers past the int range already fail in
            // parseInt; 0 and 4194304 are rejected here and handled by the same catch.
            if (value < 1 || value > 4194303) {
                throw new NumberFormatException("Value out of range!");
            }
        } catch (NumberFormatException nfe) {
            textField.setBorder(errorBorder);
            return false;
        }
        textField.setBorder(defaultBorder);
        return super.stopCellEditing();
    }

    @Override
    public Object getCellEditorValue() {
        // Relies on stopCellEditing having accepted the text, so parsing succeeds.
        return Integer.parseInt(textField.getText());
    }

    @Override
    public void cancelCellEditing() {
        super.cancelCellEditing();
    }


}
