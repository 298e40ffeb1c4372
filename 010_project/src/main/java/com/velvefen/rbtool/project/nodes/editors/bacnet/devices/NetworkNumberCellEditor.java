/*
 * Edits a BACnet network number as text and accepts only whole numbers from 1 to 65534. Invalid
 * input switches to a red border and keeps the editor open. Valid input restores the original
 * border and lets DefaultCellEditor finish, after which getCellEditorValue parses the same text
 * into an Integer.
 */
package com.velvefen.rbtool.project.nodes.editors.bacnet.devices;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class NetworkNumberCellEditor extends DefaultCellEditor {

	protected final Border errorBorder;       // Border for displaying syntax error in table
	private final Border defaultBorder;
	private final JTextField textField = (JTextField) getComponent();
    
    public NetworkNumberCellEditor() {
        super(new JTextField());
		defaultBorder = textField.getBorder();
		// The inner empty border is one pixel smaller on each side than the default insets, so
		// together with the one-pixel red line the text stays in place. For example, insets of 2
		// on every side become 1 plus the line.
		Insets insets = defaultBorder.getBorderInsets(textField);
		errorBorder = BorderFactory.createCompoundBorder(
			new LineBorder(Color.RED, 1, false),
			new EmptyBorder(insets.top - 1, insets.left - 1, insets.bottom - 1, insets.right - 1)
		);
    }

	@Override
	public Component getTableCellEditorComponent(final JTable table, Object value, boolean isSelected, final int row, final int column) {
		final JTextField component = (JTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);
		component.setHorizontalAlignment(JTextField.LEFT);
		component.setBorder(defaultBorder);
		// Null, -1 and 0 are shown as an empty field, so the user types a new value rather than
		// editing the stored number.
		if (value == null || (Integer)value == -1 || (Integer)value == 0) {
			component.setText(null);
		}
		// This runs after the editor is installed: it scrolls the cell into view and selects all
		// text so that typing replaces it.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				table.scrollRectToVisible(table.getCellRect(row, column, true));
				component.selectAll();
				component.requestFocusInWindow();
			}
		});
		return component;
	}

	@Override
	public boolean stopCellEditing() {
		try {
			int value = Integer.parseInt(textField.getText());
			// For example, "0", "65535" and "abc" all reach the catch block, which sets the error
			// border and returns false so the table keeps editing.
			if (value < 1 || value > 65534) {
				throw new NumberFormatException("Value out of range!");
			}
		} catch (NumberFormatException nfe) {
			textField.setBorder(errorBorder);
			return false;
		}
		textField.setBorder(defaultBorder);
		boolean stopCellEditing = super.stopCellEditing();
		return stopCellEditing;
	}

	@Override
	public Object getCellEditorValue() {
		return Integer.parseInt(textField.getText());
	}

    @Override
    public void cancelCellEditing() {
        super.cancelCellEditing();
    }
}
