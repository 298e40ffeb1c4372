/*
 * Table cell editor for the rings table's type column, built on a WideComboBox filled from
 * RingTypes.getTypesList. The table hands it the current name and gets back the chosen name.
 * Choosing one ends the edit at once and sends the focus back to the rings table, and editing
 * starts only on a double click.
 */
package com.velvefen.rbtool.project.nodes.editors.rings;

import com.velvefen.rbtool.core.gui.components.WideComboBox;
import com.velvefen.ringbus.config.RingTypes;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Dropdown list of the ring (CPU) type names of RingTypes. The model turns the chosen name back
 * into the type number; the project then adds or removes the star bus and DIN2/DOM2 elements that
 * the type needs.
 */
public class RingTypeCellEditor extends AbstractCellEditor implements TableCellEditor {

    /**
     * The rings table, kept only so the focus can be handed back after a commit.
     */
    private final RingsEditorTable table;
    private final JComboBox<String> ringTypes;

    public RingTypeCellEditor(RingsEditorTable table) {
        this.table = table;
        ringTypes = new WideComboBox();
        // The box shows names only; this editor does no conversion to numbers.
        ringTypes.setModel(new DefaultComboBoxModel<>(RingTypes.getTypesList()));
        // Any selection commits the edit at once, and the focus goes back to the rings table.
        ringTypes.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The focus goes back only when stopCellEditing accepts the value; a refused stop
                // leaves the editor open.
                if (stopCellEditing()) {
                    RingTypeCellEditor.this.table.requestFocusInWindow();
                }
            }
        });
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // An empty name (no type yet) leaves nothing selected.
        ringTypes.setSelectedItem("".equals(value) ? null : value);
        return ringTypes;
    }

    @Override
    public Object getCellEditorValue() {
        return ringTypes.getSelectedItem();
    }

    @Override
    public boolean isCellEditable(EventObject anEvent) {
        // Editing starts only on a double click.
        if (anEvent instanceof MouseEvent) {
            return ((MouseEvent) anEvent).getClickCount() >= 2;
        }
        return false;
    }
}
