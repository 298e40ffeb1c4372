/*
 * Keeps one window, created lazily by getInstance, that lists the messages of the latest project
 * check in a table backed by MessagesTableModel. showSyntaxCheckResults swaps in a copy of the
 * message list together with the project it belongs to. A double click maps the selected view row
 * to its model row and passes that message to showInEditor, which opens the matching node editor
 * and asks it to show the error. open docks the window into the output mode before opening it.
 */
package com.velvefen.rbtool.project.syntax.table;

import com.velvefen.rbtool.core.utils.SyntaxMessage;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.nodes.editors.NodeEditorTopComponent;
import com.velvefen.rbtool.project.nodes.editors.NodeEditorUtils;
import com.velvefen.rbtool.project.view.NodeId;
import com.velvefen.rbtool.project.view.NodeId.NodeType;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import org.openide.util.NbBundle;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Output window of the project syntax check: one row per message with the table, row and column
 * it was found in. A double click opens that table's editor and selects the faulty cell.
 */
@TopComponent.Description(
        preferredID = "SyntaxErrorsTopComponent",
        persistenceType = TopComponent.PERSISTENCE_NEVER
)
public final class SyntaxErrorsTopComponent extends TopComponent {

    /**
     * The single shared window. getInstance is synchronized so that two threads cannot create two
     * instances.
     */
    private static SyntaxErrorsTopComponent instance;

    private final MessagesTableModel tableModel = new MessagesTableModel();
    private final JTable table = new JTable(tableModel);
    /**
     * The project of the last results. It stays null until the first check, and until then a
     * double click does nothing.
     */
    private RBProject project;

    private SyntaxErrorsTopComponent() {
        setName(NbBundle.getMessage(SyntaxErrorsTopComponent.class, "CTL_SyntaxErrorsTopComponent"));
        setLayout(new BorderLayout());
        add(new JScrollPane(table), BorderLayout.CENTER);
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Uses the selection made by the click itself. Converting to the model index keeps
                // the right message even if the view is sorted or filtered.
                int row = table.getSelectedRow();
                if (e.getClickCount() == 2 && row >= 0) {
                    showInEditor(tableModel.messages.get(table.convertRowIndexToModel(row)));
                }
            }
        });
    }

    public static synchronized SyntaxErrorsTopComponent getInstance() {
        if (instance == null) {
            instance = new SyntaxErrorsTopComponent();
        }
        return instance;
    }

    /**
     * Opens in the output area, below the editors.
     */
    @Override
    public void open() {
        Mode mode = WindowManager.getDefault().findMode("output");
        // When the platform has no output mode, the window opens wherever it would by default.
        if (mode != null) {
            mode.dockInto(this);
        }
        super.open();
    }

    /**
     * Replaces the listed messages with those of one check of the project.
     */
    public void showSyntaxCheckResults(RBProject project, List<SyntaxMessage> messages) {
        this.project = project;
        // The title carries the project name and the number of messages.
        setDisplayName(NbBundle.getMessage(SyntaxErrorsTopComponent.class, "TITLE_SyntaxErrors", project.getProjectName(), messages.size()));
        // The list is copied, so later changes to the caller's list do not alter the shown rows
        // without an event.
        tableModel.messages = new ArrayList<>(messages);
        // Makes the table re-read the row count and every cell.
        tableModel.fireTableDataChanged();
    }

    List<SyntaxMessage> getMessages() {
        return tableModel.messages;
    }

    private void showInEditor(SyntaxMessage message) {
        // A message without a node type cannot be mapped to an editor, and without a project there
        // is no folder to build the NodeId from.
        if (project == null || message.getNodeType() == null) {
            return;
        }
        // NodeType.valueOf throws IllegalArgumentException when the stored type string is not the
        // name of a NodeType constant.
        NodeId nodeId = new NodeId(project.getProjectDirectory().getPath(), NodeType.valueOf(message.getNodeType()));
        TopComponent tc = NodeEditorUtils.openEditorForNode(nodeId, true);
        // A message without a row (a negative row) only opens the editor and selects nothing.
        if (tc instanceof NodeEditorTopComponent && message.getRow() >= 0) {
            ((NodeEditorTopComponent) tc).showError(message, false);
        }
    }

    private static class MessagesTableModel extends AbstractTableModel {

        /**
         * Bundle keys, resolved on every getColumnName call. Their order fixes the column indexes
         * that getValueAt switches on.
         */
        private static final String[] COLUMNS = {"COL_Table", "COL_Row", "COL_Column", "COL_Message"};

        private List<SyntaxMessage> messages = new ArrayList<>();

        @Override
        public int getRowCount() {
            return messages.size();
        }

        @Override
        public int getColumnCount() {
            return COLUMNS.length;
        }

        @Override
        public String getColumnName(int column) {
            return NbBundle.getMessage(SyntaxErrorsTopComponent.class, COLUMNS[column]);
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            SyntaxMessage message = messages.get(rowIndex);
            switch (columnIndex) {
                case 0:
                    return message.getNodeType();
                case 1:
                    // Rows are shown counted from 1; -1 means the message has no row.
                    return message.getRow() >= 0 ? String.valueOf(message.getRow() + 1) : "";
                case 2:
                    // Shown counted from 1 like the row, so column index 2 appears as 3, and a
                    // negative column shows empty.
                    return message.getColumn() >= 0 ? String.valueOf(message.getColumn() + 1) : "";
                // Any other index, in practice the last one, shows the message text.
                default:
                    return message.getMessage();
            }
        }
    }
}
