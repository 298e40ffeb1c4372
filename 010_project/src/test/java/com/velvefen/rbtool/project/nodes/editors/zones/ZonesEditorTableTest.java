/*
 * Checks the zones editor table on a project opened in the work folder. An added row's name is set
 * through the model. A custom column is then added, renamed and removed through dialogs answered
 * by queued lambdas, and its cell value is checked at each stage against the zone's value for the
 * column key. Undo restores the removed column with its value, and redo removes it again, after
 * which removing only warns. The second test checks that a custom column inserted between the
 * built-in ones keeps its index when a new table is built for the same project.
 */
package com.velvefen.rbtool.project.nodes.editors.zones;

import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.nodes.editors.OpenedProject;
import com.velvefen.rbtool.project.nodes.editors.OpenedProject.Dialogs;
import com.velvefen.ringbus.config.Zone;

import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.netbeans.junit.MockServices;
import org.netbeans.junit.NbTestCase;
import org.openide.DialogDescriptor;
import org.openide.NotifyDescriptor;

/**
 * The zones table; its custom columns are added, renamed and removed through their dialogs.
 */
public class ZonesEditorTableTest extends NbTestCase {

    public ZonesEditorTableTest(String name) {
        super(name);
    }

    @Override
    protected void setUp() throws Exception {
        clearWorkDir();
        MockServices.setServices(Dialogs.class);
        Dialogs.reset();
    }

    public void testZoneAddedAndCustomColumnAddedRenamedRemoved() throws Exception {
        RBProject project = OpenedProject.open(new File(getWorkDir(), "plant"));
        ZonesEditorTable table = new ZonesEditorTable(project, OpenedProject.NO_ACTION);
        ZonesEditorTableModel model = (ZonesEditorTableModel) table.getModel();
        table.addRow();
        // The opened project already holds two zones, so the added row is at index 2.
        assertEquals(3, project.getEditableZones().size());
        Zone zone = project.getEditableZones().get(2);
        model.setValueAt("East", 2, model.COLUMN_NAME);
        assertEquals("East", zone.getName());
        // Baseline count, so the add and the remove can each be checked as a change of one.
        int columns = model.getColumnCount();

        // add "Floor" after the first column
        Dialogs.ANSWERS.add(d -> {
            // The dialog's text field takes the column name; the queued answer confirms it is
            // valid before answering OK.
            OpenedProject.find(d.getMessage(), JTextField.class).setText("Floor");
            assertTrue(d.isValid());
            return Dialogs.ok(d);
        });
        // The cast chooses the String overload of addColumn. With a null name the column name
        // comes from the dialog answered above.
        assertTrue(table.addColumn((String) null));
        assertEquals(columns + 1, model.getColumnCount());
        // Custom columns are stored under their name with a "_" prefix, so "Floor" becomes the key
        // "_Floor".
        assertTrue(project.getZonesTableCustomColumns().getCustomColumns().containsKey("_Floor"));
        // The new column is looked for at model index 0 or 1, so the test holds wherever the add
        // places it among the first two.
        int floor = model.getRealColumnName(0).equals("_Floor") ? 0 : 1;
        assertEquals("Floor", model.getColumnName(floor));
        model.setValueAt("2nd", 2, floor);
        assertEquals("2nd", zone.getValueForColumn("_Floor"));

        // a rename to the same name is refused, a new one is taken with the cell values
        Dialogs.ANSWERS.add(d -> {
            // The rename dialog refuses the column's current name "Floor". It accepts " Level ",
            // and the model then shows it as "Level" with the spaces trimmed.
            JTextField name = OpenedProject.find(d.getMessage(), JTextField.class);
            name.setText("Floor");
            assertFalse(((DialogDescriptor) d).isValid());
            name.setText(" Level ");
            assertTrue(((DialogDescriptor) d).isValid());
            return NotifyDescriptor.OK_OPTION;
        });
        assertTrue(table.renameColumn());
        assertEquals("Level", model.getColumnName(floor));
        // The cell value "2nd" moves with the rename; after undo it is found under the key
        // "_Level".
        assertEquals("2nd", model.getValueAt(2, floor));

        Dialogs.ANSWERS.add(d -> {
            // The remove dialog's combo box already has the renamed column selected.
            assertEquals("Level", OpenedProject.find(d.getMessage(), JComboBox.class).getSelectedItem());
            return NotifyDescriptor.OK_OPTION;
        });
        assertTrue(table.removeColumn());
        assertEquals(columns, model.getColumnCount());
        assertTrue(project.getZonesTableCustomColumns().getCustomColumns().isEmpty());

        // undo brings the column back with its values
        project.getUndoRedoManager().undo();
        // The restored column brings its zone value back with it.
        assertEquals(columns + 1, model.getColumnCount());
        assertEquals("2nd", zone.getValueForColumn("_Level"));

        // with no custom column left, remove only warns
        project.getUndoRedoManager().redo();
        // Clearing the recorded dialogs makes the warning the first entry.
        Dialogs.SHOWN.clear();
        assertFalse(table.removeColumn());
        assertEquals(NotifyDescriptor.WARNING_MESSAGE, OpenedProject.shown().get(0).getMessageType());
    }

    /** A custom column added between the built-in columns keeps its place when the table is built again. */
    public void testCustomColumnKeptInPlaceWhenReopened() throws Exception {
        RBProject project = OpenedProject.open(new File(getWorkDir(), "plant"));
        // A column inserted at model index 1 through one table, followed by a fresh table on the
        // same project.
        new ZonesEditorTable(project, OpenedProject.NO_ACTION).getModel().addColumn(1, "Floor", false);
        ZonesEditorTableModel model = (ZonesEditorTableModel) new ZonesEditorTable(project, OpenedProject.NO_ACTION).getModel();
        // The custom column keeps index 1, and the built-in columns after it shift up by one,
        // giving four columns.
        assertEquals("_Floor", model.getRealColumnName(1));
        assertEquals(2, model.COLUMN_ELEMENTS);
        assertEquals(3, model.COLUMN_DESCRIPTION);
        assertEquals(4, model.getColumnCount());
    }
}
