/*
 * Shows the element Name column in a separate table that shares the main elements table's model,
 * row sorter and row filter. The constructor strips its own auto-created columns, moves the Name
 * TableColumn out of the main table's column model into its own, and registers with the main table
 * through setFixedTable, so mainTable must be an ElementsEditorTable. A property listener on the
 * main table copies later model and row-sorter changes, so both tables show the same rows in the
 * same order.
 */
package com.velvefen.rbtool.project.nodes.editors.elements;

import com.velvefen.rbtool.core.gui.tables.editors.LimitedLengthCellEditor;
import com.velvefen.rbtool.core.gui.tables.renderers.OddEvenEditableCellRenderer;
import com.velvefen.rbtool.core.utils.SyntaxMessage;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.nodes.editors.table.AbstractEditorTable;
import com.velvefen.rbtool.project.nodes.editors.table.ccpdnd.TableDataFlavors;
import com.velvefen.rbtool.project.syntax.SyntaxChecker;
import com.velvefen.ringbus.config.Element;

import java.awt.datatransfer.DataFlavor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.RowFilter;
import javax.swing.table.TableColumn;

/**
 * Table class with editor of {@link Element}s with fixed columns.
 */
public class FixedElementsEditorTable extends AbstractEditorTable<Element> {
    
    private static final Logger LOG = Logger.getLogger(FixedElementsEditorTable.class.getName());
    private final LimitedLengthCellEditor nameCellEditor;
    
    public FixedElementsEditorTable(RBProject project, Action disableActionsAction, final AbstractEditorTable<Element> mainTable) {
        super(mainTable.getModel(), disableActionsAction, project, false);
        
        // Columns are taken from the main table
        setAutoCreateColumnsFromModel(false);
        
        nameCellEditor = new LimitedLengthCellEditor(80);
        
        // Remove all columns
        for (int i = 0 ; i < model.getColumnCount(); i++) {
            // The count comes from the model, which does not shrink, while column 0 is removed on
            // each pass, so every auto-created column is cleared.
            columnModel.removeColumn(columnModel.getColumn(0));
        }
        
        setColumns(mainTable);
        
        // Update fixed table row sorter, model and row filter, if needed
        mainTable.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Only "model" and "rowSorter" changes are mirrored; the row filter is read again
                // together with the sorter.
                if (null != evt.getPropertyName()) {
                    switch (evt.getPropertyName()) {
                        case "model":
                            setModel(mainTable.getModel());
                            break;
                        case "rowSorter":
                            setRowSorter(mainTable.getRowSorter());
                            setRowFilter((RowFilter) mainTable.getRowFilter());
                            break;
                        default:
                            // Not interested in other properties
                            break;
                    }
                }
            }
        });
        
        ((ElementsEditorTable) mainTable).setFixedTable(this); 
    }
    
    /**
     * Finds the Name column by its header text in the model and moves it rather than copying it,
     * so the main table no longer shows it.
     */
    private void setColumns(final AbstractEditorTable<Element> mainTable) {
        // Move the name column from the main table to this table
        int columnIndex = -1;
        for (int i = 0; i < mainTable.getModel().getColumnCount(); i++) {
            if (mainTable.getModel().getColumnName(i).equals(Bundle.COLUMN_NAME())) {
                columnIndex = i;
                break;
            }
        }
        TableColumn column = mainTable.getColumnModel().getColumn(columnIndex);
        mainTable.getColumnModel().removeColumn(column);
        getColumnModel().addColumn(column);

        setDefaultRenderer(String.class, new OddEvenEditableCellRenderer());
        // String cells here get the odd/even renderer and the name editor created with 80 as its
        // length argument.
        setDefaultEditor(String.class, nameCellEditor);
        
        // Sorter and filter
        setRowSorter(mainTable.getRowSorter());
        setRowFilter((RowFilter) mainTable.getRowFilter());
    }

    @Override
    protected Element getNewInstanceImpl() {
        return new Element();
    }

    @Override
    public DataFlavor getDataFlavor() {
        return TableDataFlavors.ELEMENT;
    }

    @Override
    public SyntaxMessage syntaxCheckImpl(boolean reportErrors) {
        // Checks all elements of the project and uses only the first message. With reportErrors
        // set it returns that message; otherwise its text is appended to syntaxErrors and null is
        // returned, as it also is when there are no messages.
        List<SyntaxMessage> syntaxMessages = SyntaxChecker.syntaxCheckElements(project, reportErrors);

        if (syntaxMessages != null && syntaxMessages.size() > 0) {
            if (reportErrors) {
                return syntaxMessages.get(0);
            } else {
                syntaxErrors.append(syntaxMessages.get(0).getMessage());
            }
        }

        return null;
    }
}
