/*
 * Swing table for editing a project's users. It is built on the shared editor table and gives the
 * password and zones columns their own cell editor and renderer, while other columns use the
 * String and Boolean default renderers registered in the constructor. Columns are told apart by
 * comparing the model index of the column at a view position with the public COLUMN_ fields of
 * UsersEditorTableModel. New rows start as a plain new User. Syntax checking hands the whole
 * project's users to SyntaxChecker.
 */
package com.velvefen.rbtool.project.nodes.editors.users;

import com.velvefen.rbtool.core.gui.tables.renderers.OddEvenEditableCellRenderer;
import com.velvefen.rbtool.core.utils.SyntaxMessage;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.nodes.editors.table.AbstractEditorTable;
import com.velvefen.rbtool.project.nodes.editors.table.ccpdnd.TableDataFlavors;
import com.velvefen.rbtool.project.nodes.editors.table.renderers.EnabledDisabledCheckBoxCellRenderer;
import com.velvefen.rbtool.project.syntax.SyntaxChecker;
import com.velvefen.ringbus.config.User;

import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class UsersEditorTable extends AbstractEditorTable<User> {

    // editors and renderers
    private final PasswordCellEditor passwordCellEditor;
    private final PasswordCellRenderer passwordCellRenderer;
    private final ZonesCellEditor zonesCellEditor;
    private final ZonesCellRenderer zonesCellRenderer;
    
    
    /**
     * The model is built from the same project and passed to the superclass. The listener below is
     * attached to the inherited model field.
     */
    public UsersEditorTable(RBProject project, Action disableActionsAction) {
        super(new UsersEditorTableModel(project), disableActionsAction, project);
          
        OddEvenEditableCellRenderer oddEvenCellRenderer = new OddEvenEditableCellRenderer();
        setDefaultRenderer(String.class, oddEvenCellRenderer);
        setDefaultRenderer(Boolean.class, new EnabledDisabledCheckBoxCellRenderer());
 
        passwordCellEditor = new PasswordCellEditor();
        passwordCellRenderer = new PasswordCellRenderer();
        
        zonesCellEditor = new ZonesCellEditor(project);
        zonesCellRenderer = new ZonesCellRenderer();

        // Single-cell UPDATE events make the whole table repaint. These include the cascaded flag
        // updates that the model fires from setValueAtImpl, so dependent checkboxes and their
        // editable look are redrawn together. Events for all columns or all rows carry -1 and are
        // left out here.
        model.addTableModelListener(new TableModelListener(){
            
            @Override
            public void tableChanged(TableModelEvent e) {
                if (e.getType() == TableModelEvent.UPDATE &&
                    e.getColumn() != -1 && e.getFirstRow() != -1) {
                        
                    repaint();

                }
            }
        });
    }

    @Override
    protected User getNewInstanceImpl() {
        return new User();
    }
    
    @Override
    public DataFlavor getDataFlavor() {
        return TableDataFlavors.USER;
    }
    
    @Override
    public String getToolTipText(MouseEvent evt) {
        int row = rowAtPoint(evt.getPoint());
        int col = columnAtPoint(evt.getPoint());

        // No tooltip is shown outside a cell, on a null value, or over the password column. Every
        // other cell gets the inherited tooltip.
        if (row != -1 && col != -1) {
            Object valueAt = getValueAt(row, col);
            if (valueAt != null) {
                // The view column is converted first, because COLUMN_PASSWORD is a model column
                // index and the user may have reordered the view.
                int modelCol = this.convertColumnIndexToModel(col);
                if (modelCol != ((UsersEditorTableModel) getModel()).COLUMN_PASSWORD) {
                    return super.getToolTipText(evt);
                }
            }
        }

        return null;
    }
    
    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        // getColumns() is indexed by view position. Its model index is then compared with the
        // model's column fields, so the dedicated editors follow the password and zones columns
        // wherever they are shown.
        TableColumn tableColumn = getColumns().get(column);
        int modelIndex = tableColumn.getModelIndex();
        if (modelIndex == ((UsersEditorTableModel) getModel()).COLUMN_PASSWORD) {
            return passwordCellEditor;
        } else if (modelIndex == ((UsersEditorTableModel) getModel()).COLUMN_ZONES) {
            return zonesCellEditor;
        }
        return super.getCellEditor(row, column);
    }
 
    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        // Same lookup as getCellEditor, so each column's renderer always matches its editor.
        TableColumn tableColumn = getColumns().get(column);
        int modelIndex = tableColumn.getModelIndex();
        if (modelIndex == ((UsersEditorTableModel) getModel()).COLUMN_PASSWORD) {
            return passwordCellRenderer;
        } else if (modelIndex == ((UsersEditorTableModel) getModel()).COLUMN_ZONES) {
            return zonesCellRenderer;
        }
        return super.getCellRenderer(row, column);
    }

    @Override
    public SyntaxMessage syntaxCheckImpl(boolean report) {
        // Only the first message is used. With report set it is returned. Otherwise its text is
        // appended to the inherited syntaxErrors buffer and null is returned. A null or empty list
        // also gives null.
        List<SyntaxMessage> syntaxMessages = SyntaxChecker.syntaxCheckUsers(project, report);
        if (syntaxMessages != null && syntaxMessages.size() > 0) {
            if (report) {
                return syntaxMessages.get(0);
            }
            syntaxErrors.append(syntaxMessages.get(0).getMessage());
        }
        
        return null;
    }
}
