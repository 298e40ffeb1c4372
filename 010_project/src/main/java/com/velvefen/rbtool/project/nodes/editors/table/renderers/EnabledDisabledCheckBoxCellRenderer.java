/*
 * Reuses the base check box renderer, then enables or disables it per cell according to the
 * table's own editability rule.
 */
package com.velvefen.rbtool.project.nodes.editors.table.renderers;

import com.velvefen.rbtool.core.gui.tables.renderers.CheckBoxCellRenderer;

import java.awt.Component;

import javax.swing.JTable;

/**
 * Check box renderer that draws the box disabled in cells the table does not allow to edit.
 */
public class EnabledDisabledCheckBoxCellRenderer extends CheckBoxCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // One renderer instance draws many cells. Without a table, the enabled state stays
        // whatever the previous cell set.
        if (table != null) {
            setEnabled(table.isCellEditable(row, column));
        }
        return this;
    }
}
