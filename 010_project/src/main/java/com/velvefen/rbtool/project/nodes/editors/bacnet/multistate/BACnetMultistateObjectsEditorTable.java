/*
 * Swing table editor for BACnet multistate objects. The constructor installs striped String and
 * Ring renderers, a ring editor built from the project's editable rings, and an instance-ID pair
 * for Integer cells. It then gives the states column its own fixed 120-pixel editor and renderer
 * and excludes that column from row filtering. getCellEditor and getCellRenderer translate a view
 * column to its model index, so the states pair follows that column even after columns are moved.
 * columnAddedOrRemoved reapplies the filter exclusion after custom columns change. New rows are
 * fresh BACnetMultistateObject instances, and syntax checks return or buffer only the first
 * message.
 */
package com.velvefen.rbtool.project.nodes.editors.bacnet.multistate;

import com.velvefen.rbtool.core.gui.tables.renderers.OddEvenEditableCellRenderer;
import com.velvefen.rbtool.core.utils.SyntaxMessage;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.nodes.editors.table.AbstractEditorTable;
import com.velvefen.rbtool.project.nodes.editors.table.ccpdnd.TableDataFlavors;
import com.velvefen.rbtool.project.nodes.editors.table.editors.InstanceIDCellEditor;
import com.velvefen.rbtool.project.nodes.editors.table.editors.RingColumnCellEditor;
import com.velvefen.rbtool.project.nodes.editors.table.renderers.InstanceIDCellRenderer;
import com.velvefen.rbtool.project.syntax.SyntaxChecker;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.bacnet.BACnetMultistateObject;

import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class BACnetMultistateObjectsEditorTable extends AbstractEditorTable<BACnetMultistateObject> {
    
    /**
     * Held as fields so the overrides below hand back the same instances that the constructor
     * installs on the column.
     */
    private final StatesCellEditor statesCellEditor;
    private final StatesCellRenderer statesCellRenderer;

    public BACnetMultistateObjectsEditorTable(RBProject project, Action disableActionsAction) {
        super(new BAcnetMultistateObjectsEditorTableModel(project), disableActionsAction, project);
    
        OddEvenEditableCellRenderer oddEvenCellRenderer = new OddEvenEditableCellRenderer();
        setDefaultRenderer(String.class, oddEvenCellRenderer);
        setDefaultRenderer(Ring.class, oddEvenCellRenderer);
        setDefaultRenderer(Integer.class, new InstanceIDCellRenderer());
        setDefaultEditor(Ring.class, new RingColumnCellEditor(project.getEditableRings()));
        setDefaultEditor(Integer.class, new InstanceIDCellEditor());
        
        // COLUMN_STATES is a model index, but here it is used as a column-model position, which
        // relies on the columns still being in model order right after super().
        TableColumn columnFbFilenames = getColumnModel().getColumn(((BAcnetMultistateObjectsEditorTableModel) getModel()).COLUMN_STATES);
        statesCellEditor = new StatesCellEditor(project);
        statesCellRenderer = new StatesCellRenderer();
        columnFbFilenames.setCellEditor(statesCellEditor);
        columnFbFilenames.setCellRenderer(statesCellRenderer);
        // The width is pinned at 120 three ways and resizing is disabled, so the column cannot be
        // dragged wider or narrower.
        columnFbFilenames.setResizable(false);
        columnFbFilenames.setMinWidth(120);
        columnFbFilenames.setMaxWidth(120);
        columnFbFilenames.setPreferredWidth(120);
        
        // Row filtering skips the states column, whose cells hold lists of file names rather than
        // plain text.
        tableRowFilterSupport.setDisabledColumns(new Integer[] {((BAcnetMultistateObjectsEditorTableModel) getModel()).COLUMN_STATES});
    }

    @Override
    protected void columnAddedOrRemoved() {
        // Reads COLUMN_STATES again so that the exclusion follows the states column when a custom
        // column is inserted or removed before it.
        tableRowFilterSupport.setDisabledColumns(new Integer[] {((BAcnetMultistateObjectsEditorTableModel) getModel()).COLUMN_STATES});
    }

    
    @Override
    protected BACnetMultistateObject getNewInstanceImpl() {
        return new BACnetMultistateObject();
    }

    @Override
    public DataFlavor getDataFlavor() {
        return TableDataFlavors.BACNET_MULTISTATE_OBJECT;
    }
    
    @Override
    public TableCellEditor getCellEditor(final int row, final int column) {
        // column is a view position; the model index of that column decides whether the states
        // editor applies, regardless of drag order.
        TableColumn tableColumn = (TableColumn) getColumns().get(column);
        int modelIndex =  tableColumn.getModelIndex();
        
        if (modelIndex == ((BAcnetMultistateObjectsEditorTableModel) getModel()).COLUMN_STATES) {
            return statesCellEditor;
        }
        
        // Every other column falls back to the class-based defaults set in the constructor.
        return super.getCellEditor(row, column);
    }
    
    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        TableColumn tableColumn = (TableColumn) getColumns().get(column);
        int modelIndex =  tableColumn.getModelIndex();

        if (modelIndex == ((BAcnetMultistateObjectsEditorTableModel) getModel()).COLUMN_STATES) {
            return statesCellRenderer;
        }
        
        return super.getCellRenderer(row, column);
    }
    
    @Override
    public String getToolTipText(MouseEvent evt) {
        final int col = columnAtPoint(evt.getPoint());
        // columnAtPoint yields a view position; returning null here hides the inherited tooltip
        // over the states column.
        if (col == ((BAcnetMultistateObjectsEditorTableModel) getModel()).COLUMN_STATES) {
            return null;
        }
        return super.getToolTipText(evt);
    }
    
    
    @Override
    public SyntaxMessage syntaxCheckImpl(boolean reportErrors) {
        // Same first-message rule as the elements table: a message is returned in reporting mode,
        // otherwise it is appended to syntaxErrors and null is returned.
        List<SyntaxMessage> syntaxMessages = SyntaxChecker.syntaxCheckBACnetMultistateObject(project, reportErrors);
        if (null != syntaxMessages && syntaxMessages.size() > 0) {
            if (reportErrors) {
                return syntaxMessages.get(0);
            } else {
                syntaxErrors.append(syntaxMessages.get(0).getMessage());
            }
        }
        return null;
    }
}
