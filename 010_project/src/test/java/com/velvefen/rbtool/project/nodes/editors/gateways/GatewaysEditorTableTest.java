/*
 * Checks the gateways table's copy and paste through its TransferHandler, row moves and undo. It
 * also checks that its column index fields stay tied to this project when another project's table
 * gains a column. Values are written through the model by column index. Rows are exported to a
 * local Clipboard and imported straight back, and the steps are undone in reverse order.
 */
package com.velvefen.rbtool.project.nodes.editors.gateways;

import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.nodes.editors.OpenedProject;
import com.velvefen.rbtool.project.nodes.editors.OpenedProject.Dialogs;
import com.velvefen.ringbus.config.Gateway;

import java.awt.datatransfer.Clipboard;
import java.io.File;

import javax.swing.TransferHandler;

import org.netbeans.junit.MockServices;
import org.netbeans.junit.NbTestCase;

/**
 * The gateways table; rows are copied and pasted as copies, and moved with undo.
 */
public class GatewaysEditorTableTest extends NbTestCase {

    public GatewaysEditorTableTest(String name) {
        super(name);
    }

    @Override
    protected void setUp() throws Exception {
        clearWorkDir();
        MockServices.setServices(Dialogs.class);
        Dialogs.reset();
    }

    public void testGatewayCopiedPastedAndMoved() throws Exception {
        RBProject project = OpenedProject.open(new File(getWorkDir(), "plant"));
        GatewaysEditorTable table = new GatewaysEditorTable(project, OpenedProject.NO_ACTION);
        GatewaysEditorTableModel model = (GatewaysEditorTableModel) table.getModel();
        // No gateways exist here before the add, so the new gateway is row 0.
        table.addRow();
        model.setValueAt("GW1", 0, model.COLUMN_NAME);
        model.setValueAt("127.0.0.1", 0, model.COLUMN_IP);
        model.setValueAt(7, 0, model.COLUMN_INSTANCE_ID);
        Gateway first = project.getEditableGateways().get(0);

        // A local Clipboard keeps the system clipboard out of the test. Exporting the selected row
        // and importing it at once pastes a second gateway.
        Clipboard clipboard = new Clipboard("gateways");
        table.selectRow(0);
        table.getTransferHandler().exportToClipboard(table, clipboard, TransferHandler.COPY);
        assertTrue(table.getTransferHandler().importData(new TransferHandler.TransferSupport(table, clipboard.getContents(null))));
        assertEquals(2, project.getEditableGateways().size());
        Gateway copy = project.getEditableGateways().get(1);
        // The pasted gateway must be a separate object carrying the same IP and instance id.
        // Renaming it to GW2 must leave the original as GW1.
        assertNotSame(first, copy);
        assertEquals("127.0.0.1", copy.getIP());
        assertEquals(Integer.valueOf(7), copy.getInstanceId());
        model.setValueAt("GW2", 1, model.COLUMN_NAME);
        assertEquals("GW1", first.getName());

        table.selectRow(1);
        // Moving row 1 up puts the copy first and keeps the selection on the moved row.
        table.moveUp();
        assertSame(copy, project.getEditableGateways().get(0));
        assertEquals(0, table.getSelectedRow());
        // The undos run in reverse order: the move (awaited), the rename to GW2, then the paste,
        // which leaves only the original gateway.
        project.getUndoRedoManager().undo();
        OpenedProject.waitFor(() -> project.getEditableGateways().get(0) == first);
        project.getUndoRedoManager().undo();
        assertEquals("GW1", copy.getName());
        project.getUndoRedoManager().undo();
        assertEquals(1, project.getEditableGateways().size());
    }

    /** A custom column added in another project's table leaves this table's columns where they are. */
    public void testColumnIndexesKeptPerProject() throws Exception {
        RBProject project = OpenedProject.open(new File(getWorkDir(), "plant"));
        GatewaysEditorTable table = new GatewaysEditorTable(project, OpenedProject.NO_ACTION);
        GatewaysEditorTableModel model = (GatewaysEditorTableModel) table.getModel();
        int ip = model.COLUMN_IP;
        RBProject other = OpenedProject.open(new File(getWorkDir(), "other"));
        // The other project's table gets a column at index 0. The IP index read earlier from this
        // model must still write the IP and leave the name null.
        new GatewaysEditorTable(other, OpenedProject.NO_ACTION).getModel().addColumn(0, "Room", false);
        table.addRow();
        model.setValueAt("127.0.0.1", 0, ip);
        assertEquals("127.0.0.1", project.getEditableGateways().get(0).getIP());
        assertNull(project.getEditableGateways().get(0).getName());
    }
}
