/*
 * Shows a project's alarms as an editable Swing table and checks them for syntax errors. The
 * constructor builds an AlarmsEditorTableModel from the project and registers one odd/even
 * renderer for String, Ring and Function cells. Ring cells are edited by choosing among the
 * project's editable rings. The function column has its own editor and renderer, which
 * getCellEditor and getCellRenderer return by model index. syntaxCheckImpl checks the alarms of
 * the whole project, not only the selected rows.
 */
package com.velvefen.rbtool.project.nodes.editors.alarms;

import com.velvefen.rbtool.core.gui.tables.renderers.OddEvenEditableCellRenderer;
import com.velvefen.rbtool.core.utils.SyntaxMessage;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.nodes.editors.table.AbstractEditorTable;
import com.velvefen.rbtool.project.nodes.editors.table.ccpdnd.TableDataFlavors;
import com.velvefen.rbtool.project.nodes.editors.table.editors.FunctionCellEditor;
import com.velvefen.rbtool.project.nodes.editors.table.editors.RingColumnCellEditor;
import com.velvefen.rbtool.project.nodes.editors.table.renderers.FunctionCellRenderer;
import com.velvefen.rbtool.project.syntax.SyntaxChecker;
import com.velvefen.ringbus.config.Alarm;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.functions.Function;

import java.awt.datatransfer.DataFlavor;
import java.util.List;

import javax.swing.Action;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * ********************************************************************************
 * ALARMS EDITABLE TABLE
 * ********************************************************************************
 */
public class AlarmsEditorTable extends AbstractEditorTable<Alarm> {

    /**
     * Kept as fields so the overrides below can return the same instances that were attached to
     * the function column in the constructor.
     */
    private final FunctionCellEditor functionCellEditor;
    private final FunctionCellRenderer functionCellRenderer;

    public AlarmsEditorTable(RBProject project, Action disableActionsAction) {
        super(new AlarmsEditorTableModel(project), disableActionsAction, project);

        OddEvenEditableCellRenderer oddEvenCellRenderer = new OddEvenEditableCellRenderer();
        setDefaultRenderer(String.class, oddEvenCellRenderer);
        setDefaultRenderer(Ring.class, oddEvenCellRenderer);
        setDefaultRenderer(Function.class, oddEvenCellRenderer);

        setDefaultEditor(Ring.class, new RingColumnCellEditor(project.getEditableRings()));

        functionCellEditor = new FunctionCellEditor(project, FunctionCellEditor.Type.ALARMS);
        functionCellRenderer = new FunctionCellRenderer(true);
        // COLUMN_FUNCTION is set by the model while it is built, so it is already valid here.
        TableColumn column = getColumnModel().getColumn(((AlarmsEditorTableModel) getModel()).COLUMN_FUNCTION);

        column.setCellEditor(functionCellEditor);
        column.setCellRenderer(functionCellRenderer);
        column.setResizable(false);
        // Setting min, max and preferred width to the same 90 pixels, with resizing off, pins the
        // column at that width.
        column.setMinWidth(90);
        column.setMaxWidth(90);
        column.setPreferredWidth(90);
    }

    @Override
    protected Alarm getNewInstanceImpl() {
        return new Alarm();
    }

    @Override
    public DataFlavor getDataFlavor() {
        return TableDataFlavors.ALARM;
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column) {

        // The view column index is mapped to its model index, so the function column is still
        // found after the user drags columns into another order.
        TableColumn tableColumn = (TableColumn) getColumns().get(column);
        int modelIndex = tableColumn.getModelIndex();

        if (modelIndex == ((AlarmsEditorTableModel) getModel()).COLUMN_FUNCTION) {
            return functionCellEditor;
        } else {
            return super.getCellEditor(row, column);
        }
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        TableColumn tableColumn = (TableColumn) getColumns().get(column);
        int modelIndex = tableColumn.getModelIndex();

        if (modelIndex == ((AlarmsEditorTableModel) getModel()).COLUMN_FUNCTION) {
            return functionCellRenderer;
        } else {
            return super.getCellRenderer(row, column);
        }
    }

    @Override
    public SyntaxMessage syntaxCheckImpl(boolean reportErrors) {
        List<SyntaxMessage> syntaxMessages = SyntaxChecker.syntaxCheckAlarms(project, reportErrors);
        // A null list and an empty list both mean no error, and the method returns null.
        if (syntaxMessages != null && syntaxMessages.size() > 0) {
            // Only the first message is used. When reportErrors is true it is returned to the
            // caller; otherwise its text is appended to syntaxErrors and the method returns null.
            if (reportErrors) {
                return syntaxMessages.get(0);
            } else {
                syntaxErrors.append(syntaxMessages.get(0).getMessage());
            }
        }
        return null;
    }

}
