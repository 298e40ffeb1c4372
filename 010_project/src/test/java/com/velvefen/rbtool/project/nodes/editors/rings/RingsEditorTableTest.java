/*
 * Drives the rings table of an opened project and its undo history, with a FixedRingsEditorTable
 * built around it as the node editor does. Adding a ring also gives it a BACnet device and 13
 * BACnet objects. A name already used by an element is refused with an error dialog. The RBCPU4.10
 * type adds four elements to the ring, and leaving that type removes them, from zones too. Undo
 * and redo are awaited with waitFor because compound edits run on another thread, and the checks
 * compare list contents and order. One test builds a whole NodeEditorTopComponent on the event
 * thread, and the last uses TableCompoundEdit with a plain UndoManager.
 */
package com.velvefen.rbtool.project.nodes.editors.rings;

import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.nodes.editors.NodeEditorTopComponent;
import com.velvefen.rbtool.project.nodes.editors.OpenedProject;
import com.velvefen.rbtool.project.nodes.editors.table.undoredo.TableCompoundEdit;
import com.velvefen.rbtool.project.view.NodeId;
import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.Zone;

import java.awt.EventQueue;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.table.TableCellEditor;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.UndoManager;

import org.netbeans.junit.MockServices;
import org.netbeans.junit.NbTestCase;
import org.openide.NotifyDescriptor;
import org.openide.awt.UndoRedo;

/**
 * The rings table of an opened project, built as the node editor builds it.
 */
public class RingsEditorTableTest extends NbTestCase {

    public RingsEditorTableTest(String name) {
        super(name);
    }

    @Override
    protected void setUp() throws Exception {
        clearWorkDir();
        MockServices.setServices(OpenedProject.Dialogs.class);
        OpenedProject.Dialogs.reset();
    }

    /**
     * Matches rings by identity, so the count holds while the ring's name or type is being
     * changed.
     */
    private static long elementsOf(RBProject project, Ring ring) {
        return project.getEditableElements().stream().filter(e -> e.getRing() == ring).count();
    }

    public void testRingAddedNamedTypedAndUndone() throws Exception {
        RBProject project = OpenedProject.open(new File(getWorkDir(), "plant"));
        // An action with an empty body, passed where the other tests pass OpenedProject.NO_ACTION.
        AbstractAction disableActions = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
            }
        };
        RingsEditorTable table = new RingsEditorTable(project, disableActions);
        new FixedRingsEditorTable(project, disableActions, table);
        RingsEditorTableModel model = (RingsEditorTableModel) table.getModel();
        // Counted before the add, so the objects and elements the new ring brings can be measured.
        int bacnetElements = project.getEditableBacnetElements().size();
        int elements = project.getEditableElements().size();
        // one Boolean column per alarm after name, type and host
        assertEquals(3 + project.getEditableAlarms().size(), model.getColumnCount());

        // The project has two rings, so the new one is third, gets id 3 and must get a device
        // instance id that differs from both others.
        table.addRow();
        assertEquals(3, project.getEditableRings().size());
        Ring ring = project.getEditableRings().get(2);
        assertEquals(3, ring.getId());
        assertEquals("system BACnet objects of the new ring", bacnetElements + 13, project.getEditableBacnetElements().size());
        int instanceId = ring.getBacnetDevice().getInstanceId();
        for (Ring other : project.getEditableRings().subList(0, 2)) {
            assertFalse(other.getBacnetDevice().getInstanceId() == instanceId);
        }

        // a name that an element already has is refused
        model.setValueAt("D1", 2, model.COLUMN_NAME);
        assertEquals("", ring.getName());
        assertEquals(NotifyDescriptor.ERROR_MESSAGE, OpenedProject.shown().get(0).getMessageType());
        model.setValueAt("Roof", 2, model.COLUMN_NAME);
        assertEquals("Roof", ring.getName());

        // the type editor offers the CPU types; RBCPU4.10 brings two DIN2 and two DOM2 elements
        assertSame(RingTypeCellEditor.class, table.getCellEditor(2, table.convertColumnIndexToView(model.COLUMN_TYPE)).getClass());
        // The type is written as its display name and stored as 5. The four new elements belong to
        // this ring and also raise the project's element count.
        model.setValueAt("RBCPU4.10", 2, model.COLUMN_TYPE);
        assertEquals(5, ring.getCpuType());
        assertEquals(4, elementsOf(project, ring));
        assertEquals(elements + 4, project.getEditableElements().size());

        UndoRedo.Manager undoRedo = project.getUndoRedoManager();
        // Three undos take back, in turn, the type, the name and the ring itself. The last also
        // removes its 13 BACnet objects.
        undoRedo.undo();
        // a compound edit is undone and redone on another thread, one part after the other
        OpenedProject.waitFor(() -> elementsOf(project, ring) == 0 && ring.getCpuType() == 0);
        assertEquals(elements, project.getEditableElements().size());
        assertEquals(0, ring.getCpuType());
        undoRedo.undo();
        OpenedProject.waitFor(() -> "".equals(ring.getName()));
        undoRedo.undo();
        OpenedProject.waitFor(() -> project.getEditableRings().size() == 2
                && project.getEditableBacnetElements().size() == bacnetElements);
        assertEquals(bacnetElements, project.getEditableBacnetElements().size());

        // One redo restores the ring together with its 13 BACnet objects.
        undoRedo.redo();
        OpenedProject.waitFor(() -> project.getEditableRings().size() == 3
                && project.getEditableBacnetElements().size() == bacnetElements + 13);
        assertEquals(bacnetElements + 13, project.getEditableBacnetElements().size());
    }

    public void testRedoneRBCPU410ElementsStayAtTheEnd() throws Exception {
        RBProject project = OpenedProject.open(new File(getWorkDir(), "plant"));
        RingsEditorTable table = new RingsEditorTable(project, OpenedProject.NO_ACTION);
        new FixedRingsEditorTable(project, OpenedProject.NO_ACTION, table);
        Ring ring = project.getEditableRings().get(1);
        // own is the ring's element count before the change, so the checks hold whatever the ring
        // had at the start.
        long own = elementsOf(project, ring);
        table.getModel().setValueAt("RBCPU4.10", 1, ((RingsEditorTableModel) table.getModel()).COLUMN_TYPE);
        // Snapshot taken right after the change, so order can be compared after undo and redo.
        List<Element> added = new ArrayList<>(project.getEditableElements());
        assertEquals(own + 4, elementsOf(project, ring));

        UndoRedo.Manager undoRedo = project.getUndoRedoManager();
        undoRedo.undo();
        OpenedProject.waitFor(() -> elementsOf(project, ring) == own && ring.getCpuType() != 5);
        undoRedo.redo();
        OpenedProject.waitFor(() -> elementsOf(project, ring) == own + 4 && ring.getCpuType() == 5);
        // the two DIN2 and two DOM2 elements come back after the others, where they were added
        assertEquals(added, project.getEditableElements());
    }

    public void testUndoneChangeFromRBCPU410PutsItsElementsBackIntoTheirZones() throws Exception {
        RBProject project = OpenedProject.open(new File(getWorkDir(), "plant"));
        RingsEditorTable table = new RingsEditorTable(project, OpenedProject.NO_ACTION);
        new FixedRingsEditorTable(project, OpenedProject.NO_ACTION, table);
        RingsEditorTableModel model = (RingsEditorTableModel) table.getModel();
        model.setValueAt("RBCPU4.10", 1, model.COLUMN_TYPE);
        // the second DOM2 element, added last
        Element dom2 = project.getEditableElements().get(project.getEditableElements().size() - 1);
        // The DOM2 element is put into the first zone by hand, so undo must also restore its zone
        // membership.
        Zone zone = project.getEditableZones().get(0);
        zone.getElements().add(dom2);
        // Snapshots of both lists before switching to RBCPU21. After undo they are compared for
        // the same content and order.
        List<Element> elements = new ArrayList<>(project.getEditableElements());
        List<Object> bacnetElements = new ArrayList<>(project.getEditableBacnetElements());
        // the warning that the DIN2/DOM2 elements go is answered with OK
        model.setValueAt("RBCPU21", 1, model.COLUMN_TYPE);
        // Leaving RBCPU4.10 removes the element from the zone as well.
        assertFalse(zone.getElements().contains(dom2));

        project.getUndoRedoManager().undo();
        // Waits until the element is back in its zone and the ring's type is 5 again.
        OpenedProject.waitFor(() -> zone.getElements().contains(dom2) && project.getEditableRings().get(1).getCpuType() == 5);
        assertEquals(elements, project.getEditableElements());
        assertEquals(bacnetElements, project.getEditableBacnetElements());
    }

    public void testTypeEditorOfANewRingOffersNoType() throws Exception {
        RBProject project = OpenedProject.open(new File(getWorkDir(), "plant"));
        RingsEditorTable table = new RingsEditorTable(project, OpenedProject.NO_ACTION);
        new FixedRingsEditorTable(project, OpenedProject.NO_ACTION, table);
        table.addRow();
        Ring ring = project.getEditableRings().get(2);
        int column = table.convertColumnIndexToView(((RingsEditorTableModel) table.getModel()).COLUMN_TYPE);
        // the one editor of the column is opened on the RBCPU21 ring first, then on the new ring
        TableCellEditor editor = table.getCellEditor(1, column);
        // One editor instance serves both rows, so what it holds after the RBCPU21 row must not
        // reach the value written for the new ring.
        editor.getTableCellEditorComponent(table, table.getValueAt(1, column), true, 1, column);
        editor.cancelCellEditing();
        editor.getTableCellEditorComponent(table, table.getValueAt(2, column), true, 2, column);
        table.getModel().setValueAt(editor.getCellEditorValue(), 2, ((RingsEditorTableModel) table.getModel()).COLUMN_TYPE);
        assertEquals("the new ring keeps no type", 0, ring.getCpuType());
    }

    /** A cell pasted in the rings editor lands in the selected cell of the main table. */
    public void testCellPastedInRingsEditor() throws Exception {
        // The Projects mock is registered beside Dialogs, and the top component is created from a
        // NodeId that holds only the project path and the node type.
        MockServices.setServices(OpenedProject.Dialogs.class, OpenedProject.Projects.class);
        RBProject project = OpenedProject.open(new File(getWorkDir(), "plant"));
        Ring hall = project.getEditableRings().get(0);
        // The Swing components are built and driven on the event thread. invokeAndWait returns
        // after the paste, so the host can be checked afterwards.
        EventQueue.invokeAndWait(() -> {
            try {
                NodeEditorTopComponent editor = new NodeEditorTopComponent(new NodeId(project.getProjectDirectory().getPath(), NodeId.NodeType.RINGS));
                Clipboard clipboard = new Clipboard("cells");
                clipboard.setContents(new StringSelection("10.0.0.9"), null);
                // The editor's private clipboard field is replaced by a local clipboard that holds
                // the text to paste.
                java.lang.reflect.Field field = NodeEditorTopComponent.class.getDeclaredField("clipboard");
                field.setAccessible(true);
                field.set(editor, clipboard);
                RingsEditorTable table = OpenedProject.find(editor, RingsEditorTable.class);
                // The first ring's host cell is selected in view coordinates before the action
                // bound to cut-ctrl-v is fired.
                table.changeSelection(0, table.convertColumnIndexToView(((RingsEditorTableModel) table.getModel()).COLUMN_HOST), false, false);
                table.getActionMap().get("cut-ctrl-v").actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, "paste"));
            } catch (ReflectiveOperationException ex) {
                // The Runnable cannot throw checked exceptions, so reflection failures are
                // rethrown as AssertionError.
                throw new AssertionError(ex);
            }
        });
        assertEquals("10.0.0.9", hall.getHost());
    }

    /** A compound edit added to one still open becomes part of it, not a second undo step. */
    public void testCompoundEditAbsorbedByOpenOne() throws Exception {
        // The outer edit is added while still open, the nested one is ended before it is added,
        // and only then is the outer one ended. Because the undo name is still open, the nested
        // edit must have been absorbed into it.
        UndoManager undo = new UndoManager();
        TableCompoundEdit open = new TableCompoundEdit(NodeId.NodeType.RINGS, null);
        open.setPresentationName("open");
        undo.addEdit(open);
        TableCompoundEdit nested = new TableCompoundEdit(NodeId.NodeType.RINGS, null);
        nested.addEdit(new AbstractUndoableEdit());
        nested.end();
        nested.setPresentationName("nested");
        undo.addEdit(nested);
        open.end();
        assertEquals("open", undo.getUndoPresentationName());
    }
}
