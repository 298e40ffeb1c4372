/*
 * Drives the elements table of an opened project through its combo cell editors and its model.
 * Each test also builds a FixedElementsEditorTable that is given the main table. pick opens the
 * editor of a cell, selects an item and writes the editor's value back through the model, so both
 * the editor's list and the value it yields are exercised. The first test covers type, safe-state
 * and alarm-function edits, undo and row removal. The second checks that a type change clears the
 * BAE zone and that instance ids on one ring stay distinct after a type change.
 */
package com.velvefen.rbtool.project.nodes.editors.elements;

import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.nodes.editors.OpenedProject;
import com.velvefen.rbtool.project.nodes.editors.OpenedProject.Dialogs;
import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.Ring;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;

import org.netbeans.junit.MockServices;
import org.netbeans.junit.NbTestCase;

/**
 * The elements table with its type, safe-state and alarm-function cell editors.
 */
public class ElementsEditorTableTest extends NbTestCase {

    public ElementsEditorTableTest(String name) {
        super(name);
    }

    @Override
    protected void setUp() throws Exception {
        clearWorkDir();
        MockServices.setServices(Dialogs.class);
        Dialogs.reset();
    }

    /** Picks a value in the editor of a cell and writes it back as the table does. */
    private static Object pick(ElementsEditorTable table, int row, int modelColumn, Class<?> editorType, String value) {
        // getCellEditor takes a view column, so the model column is converted first. The editor's
        // class is compared exactly, so a subclass would fail.
        TableCellEditor editor = table.getCellEditor(row, table.convertColumnIndexToView(modelColumn));
        assertSame(editorType, editor.getClass());
        // The component is built on the cell's current model value and cast to JComboBox, so pick
        // suits only combo-based editors.
        JComboBox<?> combo = (JComboBox<?>) editor.getTableCellEditorComponent(table, table.getModel().getValueAt(row, modelColumn), true, row, modelColumn);
        combo.setSelectedItem(value);
        // The editor's value, not the selected item, is what gets written, so whatever the editor
        // turns the item into is part of the check.
        Object chosen = editor.getCellEditorValue();
        table.getModel().setValueAt(chosen, row, modelColumn);
        return chosen;
    }

    public void testCellEditorsAndRemoveWithUndo() throws Exception {
        RBProject project = OpenedProject.open(new File(getWorkDir(), "plant"));
        ElementsEditorTable table = new ElementsEditorTable(project, OpenedProject.NO_ACTION);
        // The fixed table is created with the main table passed in and is not kept afterwards.
        new FixedElementsEditorTable(project, OpenedProject.NO_ACTION, table);
        ElementsEditorTableModel model = (ElementsEditorTableModel) table.getModel();
        Element x1 = project.getEditableElements().get(1);
        assertEquals("X1", x1.getName());

        // the type list leaves out the empty type
        assertEquals("do", pick(table, 1, model.COLUMN_TYPE, ElementTypeCellEditor.class, "do"));
        assertEquals(4, x1.getType());
        // Moving X1 onto an FIO_8_8 device as a do makes its safe-state cell editable. Row 0 stays
        // read-only.
        model.setValueAt("FIO_8_8", 1, model.COLUMN_DEVICE);
        assertTrue("safe state of a DO on an FIO", model.isCellEditable(1, model.COLUMN_SAFE));
        pick(table, 1, model.COLUMN_SAFE, SafeStateCellEditor.class, "stay");
        assertEquals("stay", x1.getSafe());
        pick(table, 0, model.COLUMN_ALARM_FUNCTION, AlarmFunctionCellEditor.class, "OR");
        assertEquals("OR", project.getEditableElements().get(0).getAlarmFunction());
        assertFalse("a fire damper has no safe state", model.isCellEditable(0, model.COLUMN_SAFE));

        // Two awaited undos take back the alarm function first and then the safe state, the
        // reverse order of the edits.
        project.getUndoRedoManager().undo();
        OpenedProject.waitFor(() -> !"OR".equals(project.getEditableElements().get(0).getAlarmFunction()));
        project.getUndoRedoManager().undo();
        OpenedProject.waitFor(() -> !"stay".equals(x1.getSafe()));

        int elements = project.getEditableElements().size();
        table.selectRow(1);
        // X1 at row 1 is removed. Undo must put the same object back at index 1.
        table.removeRows(false);
        assertEquals(elements - 1, project.getEditableElements().size());
        assertFalse(project.getEditableElements().contains(x1));
        project.getUndoRedoManager().undo();
        OpenedProject.waitFor(() -> project.getEditableElements().contains(x1));
        assertSame(x1, project.getEditableElements().get(1));
    }

    /** A new type drops the BAE zone it cannot have, and a di turned damper gets instance ids of its own. */
    public void testTypeChangeClearsBaeZoneAndKeepsInstanceIdsUnique() throws Exception {
        RBProject project = OpenedProject.open(new File(getWorkDir(), "plant"));
        ElementsEditorTable table = new ElementsEditorTable(project, OpenedProject.NO_ACTION);
        new FixedElementsEditorTable(project, OpenedProject.NO_ACTION, table);
        ElementsEditorTableModel model = (ElementsEditorTableModel) table.getModel();
        Element d1 = project.getEditableElements().get(0);
        // A BAE zone of 5 is set, and the change to smoke must clear it to 0. One undo brings the
        // 5 back.
        model.setValueAt(5, 0, model.COLUMN_BAE_ZONE);
        model.setValueAt("smoke", 0, model.COLUMN_TYPE);
        assertEquals(0, d1.getBaeZone());
        project.getUndoRedoManager().undo();
        OpenedProject.waitFor(() -> d1.getBaeZone() == 5);

        // the multistate object of the ring has instance 13
        Ring hall = project.getEditableRings().get(0);
        // The ring's multistate object is given instance 13. The ids are then gathered from the
        // ring's BACnet elements of object type 13 and from its multistate objects, after X1
        // becomes fire.
        project.getEditableBacnetMultistateObjects().get(0).setInstanceID(13);
        model.setValueAt("fire", 1, model.COLUMN_TYPE);
        List<Integer> ids = new ArrayList<>();
        project.getEditableBacnetElements().stream().filter(be -> be.getRing() == hall && be.getObjectType() == 13).forEach(be -> ids.add(be.getInstanceID()));
        project.getEditableBacnetMultistateObjects().stream().filter(m -> m.getRing() == hall).forEach(m -> ids.add(m.getInstanceID()));
        // Several entries may hold -1 at once, so they are dropped before the list size is
        // compared with the size of its set.
        ids.removeIf(id -> id == -1); // not given yet
        assertEquals(ids.toString(), ids.size(), new HashSet<>(ids).size());
    }
}
