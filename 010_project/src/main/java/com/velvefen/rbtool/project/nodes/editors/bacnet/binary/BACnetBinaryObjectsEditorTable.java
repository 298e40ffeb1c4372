/*
 * Shows a project's BACnet binary objects as an editable Swing table and checks them for syntax
 * errors. The constructor builds the matching model and sets renderers and editors by column
 * class. Integer columns, which carry the instance id, get their own renderer and editor. Ring
 * cells are edited by choosing among the project's editable rings. The function column gets a
 * dedicated editor and renderer, which the getCellEditor and getCellRenderer overrides return by
 * model index. syntaxCheckImpl checks all BACnet binary objects of the project.
 */
package com.velvefen.rbtool.project.nodes.editors.bacnet.binary;

import com.velvefen.rbtool.core.gui.tables.renderers.OddEvenEditableCellRenderer;
import com.velvefen.rbtool.core.utils.SyntaxMessage;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.nodes.editors.table.AbstractEditorTable;
import com.velvefen.rbtool.project.nodes.editors.table.ccpdnd.TableDataFlavors;
import com.velvefen.rbtool.project.nodes.editors.table.editors.FunctionCellEditor;
import com.velvefen.rbtool.project.nodes.editors.table.editors.InstanceIDCellEditor;
import com.velvefen.rbtool.project.nodes.editors.table.editors.RingColumnCellEditor;
import com.velvefen.rbtool.project.nodes.editors.table.renderers.FunctionCellRenderer;
import com.velvefen.rbtool.project.nodes.editors.table.renderers.InstanceIDCellRenderer;
import com.velvefen.rbtool.project.syntax.SyntaxChecker;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.bacnet.BACnetBinaryObject;
import com.velvefen.ringbus.config.functions.Function;

import java.awt.datatransfer.DataFlavor;
import java.util.List;

import javax.swing.Action;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * *******************************************************************************
 * BACNET BINARY OBJECTS EDITABLE TABLE
 * *******************************************************************************
 */
public class BACnetBinaryObjectsEditorTable extends AbstractEditorTable<BACnetBinaryObject> {

    /**
     * Held as fields so the getCellEditor and getCellRenderer overrides return the same instances
     * that are attached to the function column.
     */
    private final FunctionCellEditor functionCellEditor;
    private final FunctionCellRenderer functionCellRenderer;

    public BACnetBinaryObjectsEditorTable(RBProject project, Action disableActionsAction) {
        super(new BACnetBinaryObjectsEditorTableModel(project), disableActionsAction, project);
        OddEvenEditableCellRenderer oddEvenCellRenderer = new OddEvenEditableCellRenderer();
        setDefaultRenderer(String.class, oddEvenCellRenderer);
        setDefaultRenderer(Ring.class, oddEvenCellRenderer);
        setDefaultRenderer(Function.class, oddEvenCellRenderer);
        // The model gives only the instance id column the Integer class, so these Integer defaults
        // apply to that column alone.
        setDefaultRenderer(Integer.class, new InstanceIDCellRenderer());

        setDefaultEditor(Ring.class, new RingColumnCellEditor(project.getEditableRings()));
        setDefaultEditor(Integer.class, new InstanceIDCellEditor());

        functionCellEditor = new FunctionCellEditor(project, FunctionCellEditor.Type.BACNET_BINARY_OBJECT);
        // The renderer is built with false here. The function column keeps its default width and
        // stays resizable.
        functionCellRenderer = new FunctionCellRenderer(false);

        // The model has already set COLUMN_FUNCTION while it was being built, so it is valid when
        // the constructor reaches this line.
        getColumnModel().getColumn(((BACnetBinaryObjectsEditorTableModel) getModel()).COLUMN_FUNCTION).setCellEditor(functionCellEditor);
        getColumnModel().getColumn(((BACnetBinaryObjectsEditorTableModel) getModel()).COLUMN_FUNCTION).setCellRenderer(functionCellRenderer);
    }

    @Override
    protected BACnetBinaryObject getNewInstanceImpl() {
        return new BACnetBinaryObject();
    }

    @Override
    public DataFlavor getDataFlavor() {
        return TableDataFlavors.BACNET_BINARY_OBJECT;
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        // The view column index is converted to a model index, so the function column is found
        // even after the columns are reordered.
        TableColumn tableColumn = (TableColumn) getColumns().get(column);
        int modelIndex = tableColumn.getModelIndex();

        if (modelIndex == ((BACnetBinaryObjectsEditorTableModel) getModel()).COLUMN_FUNCTION) {
            return functionCellEditor;
        } else {
            return super.getCellEditor(row, column);
        }
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        TableColumn tableColumn = (TableColumn) getColumns().get(column);
        int modelIndex = tableColumn.getModelIndex();

        if (modelIndex == ((BACnetBinaryObjectsEditorTableModel) getModel()).COLUMN_FUNCTION) {
            return functionCellRenderer;
        } else {
            return super.getCellRenderer(row, column);
        }
    }

    @Override
    public SyntaxMessage syntaxCheckImpl(boolean reportErrors) {
        List<SyntaxMessage> syntaxMessages = SyntaxChecker.syntaxCheckBACnetBinaryObjects(project, reportErrors);
        // A null or empty list means no error, and the method returns null.
        if (syntaxMessages != null && syntaxMessages.size() > 0) {
            // Only the first message counts. With reportErrors it is returned; without it, its
            // text is appended to syntaxErrors and null is returned.
            if (reportErrors) {
                return syntaxMessages.get(0);
            } else {
                syntaxErrors.append(syntaxMessages.get(0).getMessage());
            }
        }
        return null;
    }

}
