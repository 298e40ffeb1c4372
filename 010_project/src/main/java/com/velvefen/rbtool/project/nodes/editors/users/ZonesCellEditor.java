/*
 * Edits a user's zone list through a ZonesDropDownButton whose popup offers the project's zones.
 * When editing starts the button gets the project, the current list and a listener; when the popup
 * hides, the listener receives the popup's result and either stops editing with the new list or
 * cancels on null, then selects the edited cell again. Editing begins only on a double click,
 * which is also replayed on the button so it opens the popup.
 */
package com.velvefen.rbtool.project.nodes.editors.users;

import com.velvefen.rbtool.project.RBProject;
import com.velvefen.ringbus.config.Zone;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

class ZonesCellEditor extends AbstractCellEditor implements TableCellEditor {
    private static final Logger LOG = Logger.getLogger(ZonesCellEditor.class.getName());

    private final RBProject project;
    private final ZonesDropDownButton button;
    private List<Zone> value;

    public ZonesCellEditor(RBProject project) {
        this.project = project;
        button = new ZonesDropDownButton();
        button.setOpaque(true);
    }
    
    @Override
    public boolean isCellEditable(final EventObject e) {
      if (e instanceof MouseEvent) {
        JTable table = (JTable) e.getSource();
        MouseEvent me = (MouseEvent) e;
        // A single click or any non-mouse event returns false, so only a double click edits; the
        // copied event's x is shifted by the left edge of the cell rectangle at column 1.
        if (me.getClickCount() == 2) {
            int row = table.rowAtPoint(me.getPoint());
            MouseEvent newME = new MouseEvent(button, me.getID(), me.getWhen(),
                    me.getModifiers(), me.getX() - table.getCellRect(row, 1, true).x,
                    me.getY(), me.getClickCount(), me.isPopupTrigger());
            button.dispatchEvent(newME);
            return true;
        }
      }
      return false;
    }

    @Override
    public Component getTableCellEditorComponent(final JTable table, Object value,
        boolean isSelected, final int row, final int column) {

        this.value = (List<Zone>) value;
        button.init(project, (List<Zone>) value, new ZonesDropDownButton.PopupResultListner() {

            @Override
            public void applyResult(Object result) {
                List<Zone> zones = (List<Zone>) result;
                if (zones != null) {
                    ZonesCellEditor.this.value = zones;
                    fireEditingStopped();
                } else {
                    fireEditingCanceled();
                }
                table.clearSelection();
                table.setRowSelectionInterval(row, row);
                table.setColumnSelectionInterval(column, column);
            }
            
        });
      return button; 
    }
    
    @Override
    public List<Zone> getCellEditorValue() {
        return value;
    }
}
