package com.velvefen.rbtool.project.nodes.editors.elements;

import com.velvefen.rbtool.core.gui.tables.renderers.OddEvenEditableCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * A {@code TableCellRenderer} for boolean normal state values.
 * Draws bold, centered OPEN/CLOSE (or ON/OFF for DO elements) text
 * in green or red.
 */
public class NormalCellRenderer extends OddEvenEditableCellRenderer {
	
	/**
	 * The font and green are shared statics so that each call compares against the same values.
	 * The green matches the editor's.
	 */
	private static final Font BOLD_FONT = new JLabel().getFont().deriveFont(Font.BOLD);
	private static final Color CUSTOM_GREEN = new Color(0, 150, 50);
        
    public NormalCellRenderer() {
        super();
        setHorizontalAlignment(JLabel.CENTER);
		setFont(BOLD_FONT);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        
        setFont(BOLD_FONT);
        // Non-editable cells are greyed out and blanked before the row's element is looked up.
        if (!table.isCellEditable(row, column)) {
            // In case the table supports some non-editable columns
            setBackground(Color.LIGHT_GRAY);
            if (!"".equals(getText())) {
                setText("");
            }
            return this;
        }
        
        // The row is converted to a model row before reading the element, since the view may be
        // sorted.
        int modelRow = table.convertRowIndexToModel(row);
        ElementsEditorTableModel model = (ElementsEditorTableModel) table.getModel();
		
		int elementType = model.getValue(modelRow).getType();

        // IMPORTANT - to minimize flicker - ONLY change text & color if it has CHANGED
        boolean isTrue = value instanceof Boolean && (Boolean) value;
        
        boolean isDO = elementType == 4;

        String targetText;
        Color targetForeground;
        
        if (isTrue) {
            targetText = isDO ? "ON" : "OPEN";
            targetForeground = CUSTOM_GREEN;
        } else {
            targetText = isDO ? "OFF" : "CLOSE";
            targetForeground = Color.RED;
        }
        if (!targetText.equals(getText()))
            setText(targetText);
        if (!targetForeground.equals(getForeground()))
            setForeground(targetForeground);
        return this;
    }

	
}
