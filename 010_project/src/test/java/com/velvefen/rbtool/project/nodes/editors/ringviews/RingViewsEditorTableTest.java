/*
 * Checks the ring-views editor table against a project opened in the work folder, driving it
 * through the table and its model as the editor would. In the first test, rows edited through the
 * model land in the project's editable ring views. A row cut through the table's transfer handler
 * is then pasted back after the selected row, and two undos reverse the paste and then the cut.
 * The second test checks that the model's column indexes belong to one project.
 */
package com.velvefen.rbtool.project.nodes.editors.ringviews;

import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.nodes.editors.OpenedProject;
import com.velvefen.rbtool.project.nodes.editors.OpenedProject.Dialogs;
import com.velvefen.ringbus.config.RingView;

import java.awt.datatransfer.Clipboard;
import java.io.File;

import javax.swing.TransferHandler;

import org.netbeans.junit.MockServices;
import org.netbeans.junit.NbTestCase;

/**
 * The RingViews table, the upload targets; a cut row is pasted back elsewhere.
 */
public class RingViewsEditorTableTest extends NbTestCase {

    public RingViewsEditorTableTest(String name) {
        super(name);
    }

    @Override
    protected void setUp() throws Exception {
        // Emptying the work folder lets each test open "plant" and "other" from scratch.
        clearWorkDir();
        // Registers the OpenedProject dialog displayer in the default lookup, and reset then
        // clears its state left by an earlier test.
        MockServices.setServices(Dialogs.class);
        Dialogs.reset();
    }

    public void testRingViewsAddedCutAndPasted() throws Exception {
        RBProject project = OpenedProject.open(new File(getWorkDir(), "plant"));
        RingViewsEditorTable table = new RingViewsEditorTable(project, OpenedProject.NO_ACTION);
        RingViewsEditorTableModel model = (RingViewsEditorTableModel) table.getModel();
        table.addRow();
        table.addRow();
        // The column indexes are read from this model instance, because they depend on the
        // project's custom columns.
        model.setValueAt("Lobby", 0, model.COLUMN_NAME);
        model.setValueAt("127.0.0.1", 0, model.COLUMN_IP);
        model.setValueAt("Office", 1, model.COLUMN_NAME);
        // The object is kept so that, after both undos, assertSame can show the same instance back
        // at index 0.
        RingView lobby = project.getEditableRingViews().get(0);
        assertEquals("127.0.0.1", lobby.getIP());

        Clipboard clipboard = new Clipboard("ringviews");
        table.selectRow(0);
        // A MOVE export removes the selected row from the project, so the list goes from two ring
        // views to one.
        table.getTransferHandler().exportToClipboard(table, clipboard, TransferHandler.MOVE);
        assertEquals(1, project.getEditableRingViews().size());
        // Row 0 is now "Office"; the paste lands at index 1, after the selected row.
        table.selectRow(0);
        assertTrue(table.getTransferHandler().importData(new TransferHandler.TransferSupport(table, clipboard.getContents(null))));
        assertEquals(2, project.getEditableRingViews().size());
        RingView pasted = project.getEditableRingViews().get(1);
        assertEquals("Lobby", pasted.getName());
        assertEquals("127.0.0.1", pasted.getIP());

        // The first undo removes the pasted row (2 to 1), and the second undoes the cut (1 to 2).
        project.getUndoRedoManager().undo();
        assertEquals(1, project.getEditableRingViews().size());
        project.getUndoRedoManager().undo();
        assertEquals(2, project.getEditableRingViews().size());
        assertSame(lobby, project.getEditableRingViews().get(0));
    }

    /** A custom column added in another project's table leaves this table's columns where they are. */
    public void testColumnIndexesKeptPerProject() throws Exception {
        RBProject project = OpenedProject.open(new File(getWorkDir(), "plant"));
        RingViewsEditorTable table = new RingViewsEditorTable(project, OpenedProject.NO_ACTION);
        RingViewsEditorTableModel model = (RingViewsEditorTableModel) table.getModel();
        // Taken before the other project's table changes, so a model sharing indexes with it would
        // leave this value pointing at the wrong column.
        int name = model.COLUMN_NAME;
        RBProject other = OpenedProject.open(new File(getWorkDir(), "other"));
        // Inserts a custom column at model index 0 in the other project's table only.
        new RingViewsEditorTable(other, OpenedProject.NO_ACTION).getModel().addColumn(0, "Room", false);
        table.addRow();
        model.setValueAt("Lobby", 0, name);
        assertEquals("Lobby", project.getEditableRingViews().get(0).getName());
        // A null IP shows the value went to the name column and nowhere else.
        assertNull(project.getEditableRingViews().get(0).getIP());
    }
}
