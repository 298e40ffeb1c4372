/*
 * Edits a non-negative integer cell through one reused text field, and can also reject zero. The
 * accesptsZero flag, which the no-argument constructor sets to true, decides two things: whether
 * values below 1 are blanked when editing starts, and whether 0 passes stopCellEditing. Negatives
 * always fail. A failed check paints the red errorBorder and keeps the edit open; success restores
 * the default border and lets the table read the number through getCellEditorValue.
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
 * Cell editor for Integer columns in tables.
 */
public class IntegerCellEditor extends DefaultCellEditor {

    /**
     * Defines look of cell when input value is out of allowed range.
     */
    protected final Border errorBorder;

    protected final Border defaultBorder;

    protected final JTextField textField;

    private final boolean accesptsZero;

    public IntegerCellEditor() {
        super(new JTextField());
        textField = (JTextField)getComponent();
        defaultBorder = textField.getBorder();
        final Insets insets = defaultBorder.getBorderInsets(textField);
        // Sized like the default border: a 1-pixel red line plus insets each reduced by 1, so the
        // text keeps its place when the border changes.
        errorBorder = BorderFactory.createCompoundBorder(new LineBorder(Color.RED, 1, false),
                new EmptyBorder(insets.top - 1, insets.left - 1, insets.bottom - 1, insets.right - 1));
        accesptsZero = true;
    }

    public IntegerCellEditor(final boolean accesptsZero) {
        super(new JTextField());
        textField = (JTextField)getComponent();
        defaultBorder = textField.getBorder();
        final Insets insets = defaultBorder.getBorderInsets(textField);
        errorBorder = BorderFactory.createCompoundBorder(new LineBorder(Color.RED, 1, false),
                new EmptyBorder(insets.top - 1, insets.left - 1, insets.bottom - 1, insets.right - 1));
        this.accesptsZero = accesptsZero;
    }

    @Override
    public Component getTableCellEditorComponent(final JTable table, final Object value,
            final boolean isSelected, final int row, final int column) {
        final JTextField component = (JTextField)super.getTableCellEditorComponent(
                table, value, isSelected, row, column);
        component.setHorizontalAlignment(SwingConstants.LEFT);
        // The field is reused across edits, so any red border from an earlier rejected edit is
        // cleared before the new one.
        component.setBorder(defaultBorder);
        // Blanking happens only when zero is refused: null, Integer or String values below 1,
        // empty strings and unparseable strings all start empty. For example, "0" or "abc" gives
        // an empty field, while "7" stays. With zero allowed, the field keeps the text that super
        // set from the value.
        if (!accesptsZero) {
            try {
                if (value == null ||
                        (value instanceof Integer && ((Integer)value).intValue() < 1) ||
                        (value instanceof String && (((String) value).isEmpty() ||
                                Integer.parseInt((String) value) < 1))) {
                    component.setText(null);
                }
            } catch (NumberFormatException nfe) {
                component.setText(null);
            }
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
            // Empty, non-numeric or out-of-int-range text throws here. For example, "-3" fails the
            // next check, "0" fails only when accesptsZero is false, and "12" passes.
            int value = Integer.parseInt(textField.getText());
            if (value < 0) {
                throw new NumberFormatException("Value can not be negative!");
            }
            if (!accesptsZero && value == 0) {
                throw new NumberFormatException("Value can not be zero!");
            }
        } catch (NumberFormatException nfe) {
            textField.setBorder(errorBorder);
            return false;
        }
        // On success the default border returns and super fires editingStopped, after which the
        // table asks for getCellEditorValue.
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
