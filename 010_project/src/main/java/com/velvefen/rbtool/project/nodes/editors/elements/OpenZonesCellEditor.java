/*
 * Edits a table cell that holds a list of open zone numbers, in one of two modes chosen per row by
 * the element's device type. For damper devices it returns a drop-down button. The button's popup
 * edits the whole list and reports back through a listener, which stores the new list and then
 * stops or cancels editing. For other devices it returns a text field that holds at most one zone,
 * where empty or 0 means no zone. The damper flag set in getTableCellEditorComponent decides how
 * stopCellEditing behaves, so the two must be called in that order for each edit. The value field
 * carries the result to getCellEditorValue.
 */
package com.velvefen.rbtool.project.nodes.editors.elements;

import com.velvefen.rbtool.project.nodes.editors.table.AbstractEditorTableModel;
import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.types.DeviceTypes;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellEditor;

class OpenZonesCellEditor extends AbstractCellEditor implements TableCellEditor {

    private static final Logger LOG = Logger.getLogger(OpenZonesCellEditor.class.getName());
    private final OpenZonesDropDownButton button;
    private final JTextField textField;
    protected final Border errorBorder;
    protected final Border defaultBorder;
    private List<Integer> value;
    private boolean damper;
    public OpenZonesCellEditor() {
        button = new OpenZonesDropDownButton();
        button.setOpaque(true);
        textField = new JTextField();

        textField.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                stopCellEditing();
            }
        });
        defaultBorder = textField.getBorder();
        Insets insets = defaultBorder.getBorderInsets(textField);
        // The empty border is one pixel smaller on every side than the default insets, so that
        // with the 1-pixel red line the text stays in place. For example, insets of 2 on each side
        // become an empty border of 1 plus the line's 1.
        errorBorder = BorderFactory.createCompoundBorder(new LineBorder(Color.RED, 1, false), new EmptyBorder(insets.top - 1, insets.left - 1, insets.bottom - 1, insets.right - 1));
    }

    @Override
    public boolean isCellEditable(EventObject e) {
        // Editing starts on a click count of exactly 2 for every device type; for dampers the same
        // click is also passed on to the button.
        if (e instanceof MouseEvent) {
            JTable table = (JTable) e.getSource();
            MouseEvent me = (MouseEvent) e;
            if (me.getClickCount() == 2) {
                int row = table.rowAtPoint(me.getPoint());
                // rowAtPoint gives a view row, which is converted to a model row before looking up
                // the element.
                Element element = (Element) ((AbstractEditorTableModel) table.getModel()).getValue(table.convertRowIndexToModel(row));
                if (DeviceTypes.isDamper(element.getDeviceType())) {
                    // synthesize a mouse event over button
                    MouseEvent newME = new MouseEvent(
                            button, me.getID(), me.getWhen(), me.getModifiers(),
                            me.getX() - table.getCellRect(row, 1, true).x, me.getY(), me.getClickCount(),
                            me.isPopupTrigger());
                    button.dispatchEvent(newME);
                    return true;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public Component getTableCellEditorComponent(final JTable table, Object value, boolean isSelected, final int row, final int column) {
        Element element = (Element) ((AbstractEditorTableModel) table.getModel()).getValue(table.convertRowIndexToModel(row));
        damper = DeviceTypes.isDamper(element.getDeviceType());
        if (damper) {
            // The incoming list is kept so that getCellEditorValue returns the unchanged list if
            // the popup never stores a new one.
            this.value = (List<Integer>) value;
            button.init((List<Integer>) value, new OpenZonesDropDownButton.PopupResultListner() {

                @Override
                public void applyResult(List<Integer> openZones) {
                    // A null list from the popup means it was cancelled; any other list, even an
                    // empty one, becomes the new cell value.
                    if (openZones != null) {
                        OpenZonesCellEditor.this.value = openZones;
                        fireEditingStopped();
                    } else {
                        fireEditingCanceled();
                    }
                    // The selection is reset to the edited cell, using the view row and column the
                    // table passed in, so it stays on that cell after the popup closes.
                    table.clearSelection();
                    table.setRowSelectionInterval(row, row);
                    table.setColumnSelectionInterval(column, column);
                }
            });
            return button;
        }
        // Only the first zone in the list is shown, and a stored 0 is shown as an empty field.
        if (value == null || ((List<Integer>)value).isEmpty()) {
            textField.setText(null);
        } else {
            int val = ((List<Integer>)value).get(0);
            textField.setText(val == 0? "" : Integer.toString(val));
        }
        
        // Deferred so the field is already placed in the table when the cell is scrolled into view
        // and the field asks for focus.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                table.scrollRectToVisible(table.getCellRect(row, column, true));
                textField.requestFocusInWindow();
            }
        });
        return textField;
    }

    @Override
    public boolean stopCellEditing() {
        if (!damper) {
            // Normal integer elements editor
            if (!textField.getText().isEmpty()) {
                // Try to fill the value
                try {
                    // Examples: "7" gives [7], "0" gives an empty list, and "-3" or "abc" shows
                    // the red border and returns false, so editing stays open.
                    int zone = Integer.parseInt(textField.getText());

                    // The next test where a NumberFormatException exception is created in order to use the same handling as parseInt if the value is negative
                    if (zone < 0) {
                        throw new NumberFormatException("Value can not be negative!");
                    }
                    value = zone == 0 ? Collections.emptyList() : Collections.singletonList(zone);
                } catch (NumberFormatException nfe) {
                    textField.setBorder(errorBorder);
                    return false;
                }
            } else {
                value = Collections.emptyList();
            }
            // Restores the normal border in case an earlier attempt left the error border on.
            textField.setBorder(defaultBorder);
            fireEditingStopped();
            return true;
        }
        // For dampers the value is the edited cell's list unless the popup listener stored a new
        // one.
        boolean stopCellEditing = super.stopCellEditing();
        return stopCellEditing;
    }

    @Override
    public List<Integer> getCellEditorValue() {
        return value;
    }
}
