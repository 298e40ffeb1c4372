/*
 * Adjusts the text of the shared elements zones renderer from the row's User flags, read by
 * converting the view row to a model row and fetching that row's object.
 */
package com.velvefen.rbtool.project.nodes.editors.users;

import com.velvefen.rbtool.project.nodes.editors.table.AbstractEditorTableModel;
import com.velvefen.ringbus.config.User;
import com.velvefen.ringbus.config.Zone;

import java.awt.Component;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;

public class ZonesCellRenderer extends com.velvefen.rbtool.project.nodes.editors.elements.ZonesCellRenderer {
    
    @Override
    public Component getTableCellRendererComponent(JTable table,Object value, 
            boolean isSelected, boolean hasFocus, final int row, final int column) {
    
        JLabel component = (JLabel) super.getTableCellRendererComponent(
            table, value, isSelected, hasFocus, row, column);
        
        User user = (User) ((AbstractEditorTableModel) table.getModel())
                .getValue(table.convertRowIndexToModel(row));
        // System or reset users show ALL; otherwise command users show ALL for a null or empty
        // list and keep the parent's text when zones are set, and users without command show NONE
        // whatever the list holds.
        if (!user.isSystem() && !user.isReset()) {            
            if (!user.isSystem() && !user.isReset() && user.isCommand()) {
                List<Zone> zones = (List<Zone>) value;
                // if list is empty, that means All selected
                if (zones == null || zones.isEmpty()) {
                    component.setText(Bundle.ALL());
                }
            } else if (!user.isSystem() && !user.isReset() && !user.isCommand()) {
                component.setText(Bundle.NONE());
            }
        } else {
            component.setText(Bundle.ALL());
        }
        return component;
    }
}
