/*
 * Edits an alarm change cell through a drop-down whose entries depend on the row's element type,
 * translating between the stored integer and the shown text. getTableCellEditorComponent rebuilds
 * the shared combo box model for the row and selects the entry matching the integer. Picking an
 * entry fires the action listener, which stops editing. The table then reads getCellEditorValue,
 * which turns the text back into an integer through getSelectedValue.
 */
package com.velvefen.rbtool.project.nodes.editors.elements;

import com.velvefen.rbtool.core.gui.components.WideComboBox;
import com.velvefen.ringbus.config.Element;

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
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

/**
 * Editor to change alarm from "B" to "CLOSE/OPEN"
 */
public class AlarmChangeCellEditor extends AbstractCellEditor implements TableCellEditor, CellEditorListener {
    
    /**
     * One combo box serves every edit; its model is replaced whenever an edit starts.
     */
    private final JComboBox alarmChanges;

    public AlarmChangeCellEditor() {
        alarmChanges = new WideComboBox();
        // Entries are coloured like the table renderer: red for CLOSE/OFF, green for OPEN/ON and
        // black otherwise. The cast and the switch need non-null String entries, which both models
        // hold.
        alarmChanges.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                label.setHorizontalAlignment(SwingConstants.CENTER);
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
                        label.setForeground(Color.BLACK);
                        break;
                }

                return label;
            }
        });
        // Committing on each action event ends the edit as soon as an entry is chosen.
        alarmChanges.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                stopCellEditing();
            }
        });
        alarmChanges.setFont(alarmChanges.getFont().deriveFont(Font.BOLD));
        addCellEditorListener(this);
    }

    /**
     * This method fills the list with alarm change options for the row's
     * element type and selects the current value
     */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The view row is converted because the table may be sorted or filtered, while the model
        // is indexed by model row.
        row = table.convertRowIndexToModel(row);
        ElementsEditorTableModel model = (ElementsEditorTableModel) table.getModel();
        final Element element = model.getValue(row);

        // element type 4 offers the analogue options
        if (element.getType() == 4) {
            String[] analogueAC = {" ", "OFF", "ON", "BLINK", "10", "20", "30", "40", "50", "60", "70", "80", "90", "100", "110", "120"};
            alarmChanges.setModel(new DefaultComboBoxModel<>(analogueAC));
            // The row count equals the entry count, 16 for analogue or 3 for digital, so the list
            // opens without scrolling.
            alarmChanges.setMaximumRowCount(analogueAC.length);
        } else {
            String[] digitalAC = {" ", "CLOSE", "OPEN"};
            alarmChanges.setModel(new DefaultComboBoxModel<>(digitalAC));
            alarmChanges.setMaximumRowCount(digitalAC.length);
        }

        // The value must be a non-null Integer, or unboxing throws. Mapping: 0 -> index 1, 1 ->
        // index 2, 2 -> index 3 (the blank entry for digital elements), -1 -> the blank entry,
        // anything else -> its text.
        if ((Integer) value == 0) {
            alarmChanges.setSelectedIndex(1);
            alarmChanges.setForeground(Color.RED);
        } else if ((Integer) value == 1) {
            alarmChanges.setSelectedIndex(2);
            alarmChanges.setForeground(new Color(0, 150, 50));
        } else if ((Integer) value == 2) {
            alarmChanges.setSelectedIndex(element.getType() == 4 ? 3 : 0);
            alarmChanges.setForeground(Color.BLACK);
        } else if ((Integer) value == -1) {
            alarmChanges.setForeground(Color.BLACK);
            alarmChanges.setSelectedIndex(0);
        } else {
            alarmChanges.setForeground(Color.BLACK);
            // Other numbers select their own text, so 50 selects "50". If there is no such entry,
            // as for 50 on a digital element, the blank first entry stays selected, because a new
            // DefaultComboBoxModel starts on its first item and a non-editable combo box ignores
            // unknown items.
            alarmChanges.setSelectedItem(value.toString());
        }

        return alarmChanges;
    }

    @Override
    public void editingCanceled(ChangeEvent ce) {
    }

    @Override
    public void editingStopped(ChangeEvent ce) {
    }

    @Override
    public void cancelCellEditing() {
        super.cancelCellEditing();
    }

    @Override
    public Object getCellEditorValue() {
        // The table reads this after editing stops. A digital cell holding 2 is shown blank and so
        // comes back as -1, while on an analogue element 2 round-trips through BLINK.
        return getSelectedValue();
    }

    @Override
    public boolean isCellEditable(EventObject anEvent) {
        // Only a mouse double click starts an edit; key presses, and edits begun with no event,
        // are refused.
        if (anEvent instanceof MouseEvent) {
            return ((MouseEvent) anEvent).getClickCount() >= 2;
        }
        return false;
    }

    @Override
    public boolean stopCellEditing() {
        // Fires editingStopped to every registered listener, including the JTable while it edits,
        // which then takes getCellEditorValue.
        return super.stopCellEditing();
    }

    /**
     * This method is used to transform the selected alarm change text into
     * its numeric value
     *
     * @return 0 for CLOSE/OFF, 1 for OPEN/ON, 2 for BLINK, -1 for blank,
     * otherwise the selected number
     */
    private int getSelectedValue() {
        int result = 0;

        if (alarmChanges.getSelectedItem().equals("CLOSE") || alarmChanges.getSelectedItem().equals("OFF")) {
            result = 0;
        } else if (alarmChanges.getSelectedItem().equals("OPEN") || alarmChanges.getSelectedItem().equals("ON")) {
            result = 1;
        } else if (alarmChanges.getSelectedItem().equals("BLINK")) {
            result = 2;
        } else if (alarmChanges.getSelectedItem().equals(" ")) {
            result = -1;
        } else {
            // Only the numeric analogue entries reach here, and each one parses, e.g. "70" gives
            // 70.
            result = Integer.parseInt((String) alarmChanges.getSelectedItem());
        }

        return result;
    }
}
