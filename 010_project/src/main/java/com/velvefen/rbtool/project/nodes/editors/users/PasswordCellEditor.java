/*
 * Edits a user's password cell through a button rather than a text field. The table asks for an
 * editor component and gets a button whose action opens the password dialog; the entered text is
 * kept only as an MD5 hash, which the table then reads back as the cell value. The action either
 * stops editing with the new hash or cancels on a null result, then puts the selection back on the
 * edited cell. Mouse events that start editing are replayed on the button, so a single click
 * presses it.
 */
package com.velvefen.rbtool.project.nodes.editors.users;

import com.velvefen.util.StringUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

class PasswordCellEditor extends AbstractCellEditor implements TableCellEditor {
    private final JButton button;
    private String value;

    public PasswordCellEditor() {
        button = new JButton();
        button.setOpaque(true);
    }
        
    @Override
    public boolean isCellEditable(final EventObject e) {
      if (e instanceof MouseEvent) {
        JTable table = (JTable) e.getSource();
        MouseEvent me = (MouseEvent) e;
        int row = table.rowAtPoint(me.getPoint());
        // The copy keeps id, time, modifiers and click count but moves x into the button's space
        // by subtracting the left edge of the cell rectangle at column 1.
        MouseEvent newME = new MouseEvent(button, me.getID(), me.getWhen(),
                me.getModifiers(), me.getX() - table.getCellRect(row, 1, true).x,
                me.getY(), me.getClickCount(), me.isPopupTrigger());
        button.dispatchEvent(newME);
      }
      // Any event, keyboard ones included, starts editing; only mouse events are also replayed on
      // the button.
      return true;
    }

    @Override
    public Component getTableCellEditorComponent(final JTable table, Object value,
        boolean isSelected, final int row, final int column) {
       
      this.value = (String) value;
      button.setAction(new AbstractAction(value != null && !((String) value).isEmpty()?
            Bundle.EDIT_BUTTON_CHANGE() : Bundle.EDIT_BUTTON_CREATE()) {
        @Override
        public void actionPerformed(ActionEvent e) {
            
            final String edit = PasswordDialog.setPassword();
            if (edit != null) {
                // Only the hash is kept; getCellEditorValue returns it and the model stores it
                // unchanged.
                PasswordCellEditor.this.value = StringUtils.md5Hash(edit);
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
    public Object getCellEditorValue() {
        return value;
    }
}
