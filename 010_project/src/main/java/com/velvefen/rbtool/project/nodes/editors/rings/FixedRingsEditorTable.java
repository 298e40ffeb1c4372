/*
 * A companion table that shares the main rings table's model but shows only the ring name column,
 * so that column stays in place while the other columns scroll. The constructor drops every column
 * it got from the model and takes over the name column object from the main table. It then follows
 * the main table's later model and row sorter changes through a property listener, so rows in both
 * tables stay aligned. Last, it hands itself to the main table, which sets up the shared row
 * filter and the Tab and Enter moves between the two tables.
 */
package com.velvefen.rbtool.project.nodes.editors.rings;

import com.velvefen.rbtool.core.gui.tables.renderers.OddEvenEditableCellRenderer;
import com.velvefen.rbtool.core.utils.SyntaxMessage;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.nodes.editors.table.AbstractEditorTable;
import com.velvefen.rbtool.project.nodes.editors.table.ccpdnd.TableDataFlavors;
import com.velvefen.rbtool.project.syntax.SyntaxChecker;
import com.velvefen.ringbus.config.Ring;

import java.awt.datatransfer.DataFlavor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.Action;
import javax.swing.RowFilter;
import javax.swing.table.TableColumn;

public class FixedRingsEditorTable extends AbstractEditorTable<Ring>
{

    public FixedRingsEditorTable(RBProject project, Action disableActionsAction, final AbstractEditorTable<Ring>
            mainTable)
    {
        super(mainTable.getModel(), disableActionsAction, project, false);

        setAutoCreateColumnsFromModel(false);
        // Index 0 is removed on each pass because every removal shifts the remaining columns down;
        // the loop bound is taken from the model, so all auto-created columns go.
        for (int i = 0; i < this.model.getColumnCount(); i++)
        {
            this.columnModel.removeColumn(this.columnModel.getColumn(0));
        }

        setColumns(mainTable);
        
        // When the main table gets a new model or a new sorter, this table takes the same one, so
        // both show the same rows in the same order.
        mainTable.addPropertyChangeListener(new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                if (null != evt.getPropertyName()) switch (evt.getPropertyName())
                {
                    case "model":
                        FixedRingsEditorTable.this.setModel(mainTable.getModel());
                        break;
                    case "rowSorter":
                        FixedRingsEditorTable.this.setRowSorter(mainTable.getRowSorter());
                        FixedRingsEditorTable.this.setRowFilter((RowFilter) mainTable.getRowFilter());
                        break;
                }
            }
        });
                
        ((RingsEditorTable) mainTable).setFixedTable(this);

    }

    private void setColumns(AbstractEditorTable<Ring> mainTable)
    {
        // Stays -1 unless a model column name equals the localized name header, so that column
        // must exist before this runs.
        int columnIndex = -1;
        for (int i = 0; i < mainTable.getModel().getColumnCount(); i++)
        {
            if (mainTable.getModel().getColumnName(i).equals(Bundle.COLUMN_NAME()))
            {
                columnIndex = i;
                break;
            }
        }

        // The model index found above is used as a view index here, which holds while the main
        // table's columns are still in model order.
        TableColumn column = mainTable.getColumnModel().getColumn(columnIndex);
        mainTable.getColumnModel().removeColumn(column);
        // The TableColumn object itself moves, so the main table no longer shows the name column
        // and this table shows only it.
        this.getColumnModel().addColumn(column);

        this.setDefaultRenderer(String.class, new OddEvenEditableCellRenderer());
        
        // Sharing the main table's sorter and filter keeps each row here next to its matching row
        // in the main table.
        setRowSorter(mainTable.getRowSorter());
        setRowFilter((RowFilter) mainTable.getRowFilter());
    }

    @Override
    protected Ring getNewInstanceImpl()
    {
        return new Ring();
    }

    @Override
    public DataFlavor getDataFlavor()
    {
        return TableDataFlavors.RING;
    }

    /**
     * With reportErrors set, returns the first message from the ring check; otherwise appends that
     * message's text to syntaxErrors and returns null, as it also does when the check finds
     * nothing.
     */
    @Override
    public SyntaxMessage syntaxCheckImpl(boolean reportErrors)
    {
        List<SyntaxMessage> syntaxMessages;

        syntaxMessages = SyntaxChecker.syntaxCheckRings(project, reportErrors);
        if (syntaxMessages != null && syntaxMessages.size() > 0)
        {
            if (reportErrors)
            {
                return syntaxMessages.get(0);
            } else
            {
                syntaxErrors.append(syntaxMessages.get(0).getMessage());
            }
        }

        return null;
    }

}
