/*
 * Lets a table cell pick one Ring from a list through a combo box. Each edit rebuilds the combo
 * model from the current contents of the rings list and preselects the cell's value. Choosing an
 * entry fires an action event that calls stopCellEditing, so a selection commits at once, and the
 * table then reads the chosen Ring through getCellEditorValue. Editing starts only on a
 * double-click.
 */
package com.velvefen.rbtool.project.nodes.editors.table.editors;

import com.velvefen.rbtool.core.gui.components.WideComboBox;
import com.velvefen.ringbus.config.Ring;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

/**
 * Table cell editor for Ring field selection.
 */
public class RingColumnCellEditor extends AbstractCellEditor implements TableCellEditor, CellEditorListener {

    protected final JComboBox comboRings;

    /**
     * Held by reference, not copied, so changes the caller makes to the list appear at the next
     * edit.
     */
    protected final List<Ring> rings;

    public RingColumnCellEditor(final List<Ring> rings) {
        this.rings = rings;
        comboRings = new WideComboBox();
        comboRings.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                stopCellEditing();
            }

        });
        addCellEditorListener(this);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, final Object value,
            boolean isSelected, int row, int column) {
        // A new model is built for each edit. DefaultComboBoxModel starts on its first ring, and
        // that ring stays selected when value is null. The row count equals the list size, so the
        // popup shows every ring without scrolling.
        comboRings.setModel(new DefaultComboBoxModel(rings.toArray()));
        comboRings.setMaximumRowCount(rings.size());
        if (value != null) {
            comboRings.setSelectedItem(value);
        }
        return comboRings;
    }

    @Override
    public boolean isCellEditable(final EventObject evt) {
        // Needs a MouseEvent with at least two clicks; key events, and the null event that
        // editCellAt passes when called without one, return false.
        if (evt instanceof MouseEvent) {
            return ((MouseEvent) evt).getClickCount() >= 2;
        }
        return false;
    }

    @Override
    public void cancelCellEditing() {
        super.cancelCellEditing();
    }

    @Override
    public boolean stopCellEditing() {
        return super.stopCellEditing();
    }

    @Override
    public Ring getCellEditorValue() {
        // Null when the rings list, and so the model, is empty.
        return (Ring)comboRings.getSelectedItem();
    }

    @Override
    public void editingStopped(ChangeEvent e) {
        //Nothing to do
    }

    @Override
    public void editingCanceled(ChangeEvent e) {
        //Nothing to do
    }

}
