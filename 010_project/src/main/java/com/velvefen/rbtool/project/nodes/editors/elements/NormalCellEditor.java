/*
 * Edits a boolean table cell through a bold combo box that offers OFF/ON for rows whose element
 * type is 4 and CLOSE/OPEN for every other type. getTableCellEditorComponent picks the combo model
 * for the row and maps false to index 0 and true to index 1. Choosing an entry fires the action
 * listener, which stops editing straight away. getCellEditorValue then turns OPEN or ON back into
 * true and anything else into false. Editing only starts on a mouse double click.
 */
package com.velvefen.rbtool.project.nodes.editors.elements;

import com.velvefen.rbtool.core.gui.components.WideComboBox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

public class NormalCellEditor extends AbstractCellEditor implements TableCellEditor, CellEditorListener {

	private final JComboBox normalStates;
	
	private final DefaultComboBoxModel elementTypeDOComboBoxModel;
	/**
	 * Both models list the false state first, so index 0 always means false and index 1 means
	 * true; the selection in getTableCellEditorComponent and the value in getCellEditorValue both
	 * rely on this order.
	 */
	private final DefaultComboBoxModel otherElementTypeComboBoxModel = new DefaultComboBoxModel(new String[] {"CLOSE", "OPEN"});
    
	public NormalCellEditor() {
		elementTypeDOComboBoxModel = new DefaultComboBoxModel(new String[] {"OFF", "ON"});
        normalStates = new WideComboBox();

        // Each list entry is drawn centered and bold: CLOSE/OFF in red, OPEN/ON in the same green
        // the renderer uses, and any other string on a light grey background.
        normalStates.setRenderer(new DefaultListCellRenderer() {

            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                JLabel label = (JLabel)  super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                label.setHorizontalAlignment(JLabel.CENTER);
                label.setFont(label.getFont().deriveFont(Font.BOLD));
                switch ((String) value) {
                    case "CLOSE":
                    case "OFF":
                        label.setForeground(Color.RED);
                        break;
                    case "OPEN":
                    case "ON":
                        label.setForeground(new Color(0, 150, 50));
                        break;
                    default:
                        // Other entries in the combo box - empty one for example
                        label.setBackground(Color.LIGHT_GRAY );
                }

                return label;
            }
        });
        // Picking an entry commits the edit at once, so the user makes a single choice and never
        // has to press Enter.
        normalStates.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				stopCellEditing();
			}

		});
		normalStates.setFont(normalStates.getFont().deriveFont(Font.BOLD));
		addCellEditorListener(this);
	}
	
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// The table may be sorted or filtered, so the view row is converted before it indexes the
		// model.
		row = table.convertRowIndexToModel(row);
                ElementsEditorTableModel model = (ElementsEditorTableModel) table.getModel();
		
		int elementType = model.getValue(row).getType();
                if (elementType == 4) {
                    normalStates.setModel(elementTypeDOComboBoxModel);
                } else {
                    normalStates.setModel(otherElementTypeComboBoxModel);
                }

		// The cell value must be a Boolean. For example, true on a type-4 row selects index 1,
		// which is ON.
		normalStates.setSelectedIndex(((Boolean) value).booleanValue()?1:0);
                // The closed combo takes the colour of the stored value, so it matches how the
                // renderer showed the cell.
                normalStates.setForeground(((Boolean)value).booleanValue()?new Color(0, 150, 50):Color.RED);

		return normalStates;
	}

    @Override
    public void cancelCellEditing() {
        super.cancelCellEditing();
    }

    @Override
    public Object getCellEditorValue() {
        // Only OPEN and ON give true, so CLOSE, OFF or any other entry is stored as false.
        return normalStates.getSelectedItem().equals("OPEN") || normalStates.getSelectedItem().equals("ON");
    }

    @Override
    public boolean isCellEditable(EventObject evt) {
    	// Single clicks, keyboard events and programmatic starts never begin editing; only a mouse
    	// event with two or more clicks does.
    	if (evt instanceof MouseEvent) {
    		return ((MouseEvent)evt).getClickCount() >= 2;
    	}
        return false;
    }

    @Override
    public boolean stopCellEditing() {
        return super.stopCellEditing();
    }

	@Override
	public void editingCanceled(ChangeEvent arg0) {
	}

	@Override
	public void editingStopped(ChangeEvent arg0) {
	}
}
