/*
 * Builds the editable gateways table on top of AbstractEditorTable, with GatewaysEditorTableModel
 * as its model. Renderers and editors are registered per column class, so the class list the model
 * builds decides which renderer or editor each column gets. New rows are empty Gateway objects,
 * transfers use the gateway data flavor, and syntax checks are handed to SyntaxChecker.
 */
package com.velvefen.rbtool.project.nodes.editors.gateways;

import com.velvefen.rbtool.core.gui.tables.renderers.CheckBoxCellRenderer;
import com.velvefen.rbtool.core.gui.tables.renderers.OddEvenEditableCellRenderer;
import com.velvefen.rbtool.core.utils.SyntaxMessage;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.nodes.editors.table.AbstractEditorTable;
import com.velvefen.rbtool.project.nodes.editors.table.ccpdnd.TableDataFlavors;
import com.velvefen.rbtool.project.nodes.editors.table.editors.InstanceIDCellEditor;
import com.velvefen.rbtool.project.nodes.editors.table.editors.RingColumnCellEditor;
import com.velvefen.rbtool.project.nodes.editors.table.renderers.InstanceIDCellRenderer;
import com.velvefen.rbtool.project.syntax.SyntaxChecker;
import com.velvefen.ringbus.config.Gateway;
import com.velvefen.ringbus.config.Ring;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.datatransfer.DataFlavor;
import java.util.List;

import javax.swing.Action;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class GatewaysEditorTable extends AbstractEditorTable<Gateway> {

    public GatewaysEditorTable(RBProject project, Action disableActionsAction) {
        super(new GatewaysEditorTableModel(project), disableActionsAction, project);
        OddEvenEditableCellRenderer oddEvenCellRenderer = new OddEvenEditableCellRenderer();
        // String columns, which include every custom column, share one odd/even renderer; the
        // Integer column is the instance id.
        setDefaultRenderer(String.class, oddEvenCellRenderer);
        setDefaultRenderer(Boolean.class, new CheckBoxCellRenderer());
        setDefaultRenderer(Integer.class, new InstanceIDCellRenderer());

        setDefaultEditor(Ring.class, new RingColumnCellEditor(project.getEditableRings()));
        setDefaultEditor(Integer.class, new InstanceIDCellEditor());

        FontMetrics fontMetrics = getTableHeader().getFontMetrics(getTableHeader().getFont().deriveFont(Font.BOLD));
        int width = SwingUtilities.computeStringWidth(fontMetrics, "000.000.000.000");
        // The IP index is read from this model instance, because custom columns can shift it away
        // from position 1.
        TableColumn columnIP = getColumnModel().getColumn(((GatewaysEditorTableModel) getModel()).COLUMN_IP);
        columnIP.setMinWidth(width);
        columnIP.setPreferredWidth(width);
    }

    @Override
    protected Gateway getNewInstanceImpl() {
        return new Gateway();
    }

    @Override
    public DataFlavor getDataFlavor() {
        return TableDataFlavors.GATEWAY;
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        return super.getCellEditor(row, column);
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        return super.getCellRenderer(row, column);
    }

    @Override
    public SyntaxMessage syntaxCheckImpl(boolean showInDialog) {
        // Only the first message counts. With showInDialog it is returned for the caller to show.
        // Otherwise its text is appended to syntaxErrors and null is returned, as it also is when
        // there are no messages.
        List<SyntaxMessage> results = SyntaxChecker.syntaxCheckGateways(project, showInDialog);
        if (results == null || results.size() <= 0) {
            return null;
        }
        if (showInDialog) {
            return results.get(0);
        }
        syntaxErrors.append(results.get(0).getMessage());
        return null;
    }
}
