/*
 * Draws a table cell holding an element list as a button labelled with the list's size, inside a
 * padded panel. Unselected rows alternate between white and translucent gray, and selected rows
 * take the table's selection color.
 */
package com.velvefen.rbtool.project.nodes.editors.zones;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

class ElementsCellRenderer extends JPanel implements TableCellRenderer {

	private final JButton button;
	/**
	 * Gray with alpha 25 out of 255, a faint tint over whatever lies behind the cell.
	 */
	protected Color oddRowColor = new Color(128, 128, 128, 25);

	public ElementsCellRenderer() {
		super(new BorderLayout());
		button = new JButton(Bundle.EDIT_BUTTON_TEXT());
		super.add(button, BorderLayout.CENTER);
		setBorder(new EmptyBorder(1, 2, 1, 2));
		setOpaque(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Color c;
		if (!isSelected) {
			// Uses the view row, so the striping follows the order shown even when the table is
			// sorted.
			if (row % 2 == 0) {
				c = Color.WHITE;
			} else {
				c = oddRowColor;
			}
		} else {
			c = table.getSelectionBackground();
		}
		setBackground(c);
		// A null list is shown with a count of 0.
		button.setText(Bundle.EDIT_BUTTON_TEXT() + " (" + ((value != null) ? ((List) value).size() : 0) + ")");
		return this;
	}
}
