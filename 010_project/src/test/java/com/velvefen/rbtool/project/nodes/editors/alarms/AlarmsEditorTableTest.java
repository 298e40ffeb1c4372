/*
 * Edits the alarms table of an opened-project double and, after each step, checks that every
 * ring's alarm-value pairs hold the same alarm objects in the same order as the alarm list, and
 * that each control matrix has one entry per alarm. The test inserts, renames, removes and undoes,
 * waiting for the undo because it finishes on another thread.
 */
package com.velvefen.rbtool.project.nodes.editors.alarms;

import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.nodes.editors.OpenedProject;
import com.velvefen.rbtool.project.nodes.editors.OpenedProject.Dialogs;
import com.velvefen.ringbus.config.Alarm;
import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.Ring;

import java.io.File;

import org.netbeans.junit.MockServices;
import org.netbeans.junit.NbTestCase;

/**
 * The alarms table. Every ring's alarm list and every element's control matrix follow the
 * alarm rows, also through undo.
 */
public class AlarmsEditorTableTest extends NbTestCase {

    public AlarmsEditorTableTest(String name) {
        super(name);
    }

    @Override
    protected void setUp() throws Exception {
        clearWorkDir();
        MockServices.setServices(Dialogs.class);
        Dialogs.reset();
    }

    private static void assertFollows(RBProject project) {
        for (Ring ring : project.getEditableRings()) {
            assertEquals(project.getEditableAlarms().size(), ring.getAlarmValuePairs().size());
            for (int i = 0; i < ring.getAlarmValuePairs().size(); i++) {
                assertSame(project.getEditableAlarms().get(i), ring.getAlarmValuePairs().get(i).getAlarm());
            }
        }
        for (Element element : project.getEditableElements()) {
            // Elements without a control matrix are left out of the size check.
            if (element.getControlMatrix() != null) {
                assertEquals(project.getEditableAlarms().size(), element.getControlMatrix().size());
            }
        }
    }

    public void testAlarmInsertedBeforeOthersAndRemovedWithUndo() throws Exception {
        RBProject project = OpenedProject.open(new File(getWorkDir(), "plant"));
        AlarmsEditorTable table = new AlarmsEditorTable(project, OpenedProject.NO_ACTION);
        AlarmsEditorTableModel model = (AlarmsEditorTableModel) table.getModel();
        Alarm a1 = project.getEditableAlarms().get(0);
        assertFollows(project);

        // a new alarm goes after the selected first row
        table.selectRow(0);
        table.addRow();
        // The project starts with two alarms; the new one lands at index 1, right after the
        // selected row 0.
        assertEquals(3, project.getEditableAlarms().size());
        Alarm added = project.getEditableAlarms().get(1);
        assertFollows(project);
        model.setValueAt("X1", 1, AlarmsEditorTableModel.COLUMN_NAME);
        // A name an element already has is refused, and the alarm keeps the name it had.
        assertFalse("an element is named X1", "X1".equals(added.getName()));
        model.setValueAt("A3", 1, AlarmsEditorTableModel.COLUMN_NAME);
        assertEquals("A3", added.getName());

        table.selectRow(0);
        table.removeRows(false);
        assertEquals(2, project.getEditableAlarms().size());
        assertSame(added, project.getEditableAlarms().get(0));
        assertFollows(project);

        // Undo puts a1 back at the front; the list changes on another thread, so the test waits
        // for three alarms before the identity checks.
        project.getUndoRedoManager().undo();
        OpenedProject.waitFor(() -> project.getEditableAlarms().size() == 3);
        assertSame(a1, project.getEditableAlarms().get(0));
        assertFollows(project);
    }
}
