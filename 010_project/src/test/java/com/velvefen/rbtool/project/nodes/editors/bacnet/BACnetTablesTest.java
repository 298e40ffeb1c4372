/*
 * Works the BACnet devices, elements, binary-object and multistate-object tables of one project,
 * opened anew in setUp. The devices test types text into the network number cell editor and reads
 * the result of stopCellEditing. The elements test reaches the table's row filter support by
 * reflection, records the filter it reports and applies a ring filter by hand. The other tests
 * write through table models and compare the project lists, undo included. The last test opens a
 * second project and adds columns to its tables. Column index fields read earlier from this
 * project's models must still reach the right properties.
 */
package com.velvefen.rbtool.project.nodes.editors.bacnet;

import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.nodes.editors.OpenedProject;
import com.velvefen.rbtool.project.nodes.editors.OpenedProject.Dialogs;
import com.velvefen.rbtool.project.nodes.editors.bacnet.binary.BACnetBinaryObjectsEditorTable;
import com.velvefen.rbtool.project.nodes.editors.bacnet.binary.BACnetBinaryObjectsEditorTableModel;
import com.velvefen.rbtool.project.nodes.editors.bacnet.devices.BACnetDevicesEditorTable;
import com.velvefen.rbtool.project.nodes.editors.bacnet.devices.BACnetDevicesEditorTableModel;
import com.velvefen.rbtool.project.nodes.editors.bacnet.devices.NetworkNumberCellEditor;
import com.velvefen.rbtool.project.nodes.editors.bacnet.elements.BACnetElementsEditorTable;
import com.velvefen.rbtool.project.nodes.editors.bacnet.elements.BACnetElementsEditorTableModel;
import com.velvefen.rbtool.project.nodes.editors.bacnet.multistate.BACnetMultistateObjectsEditorTable;
import com.velvefen.rbtool.project.nodes.editors.bacnet.multistate.BAcnetMultistateObjectsEditorTableModel;
import com.velvefen.rbtool.project.nodes.editors.table.AbstractEditorTable;
import com.velvefen.rbtool.project.nodes.editors.table.filters.TableRowFilterSupport;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.bacnet.BACnetBinaryObject;
import com.velvefen.ringbus.config.bacnet.BACnetMultistateObject;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JTextField;

import org.netbeans.junit.MockServices;
import org.netbeans.junit.NbTestCase;
import org.oxbow.swingbits.table.filter.DistinctColumnItem;
import org.oxbow.swingbits.table.filter.ITableFilter;

/**
 * The BACnet tables. The network number editor takes 1..65534 only; the elements table
 * filters by ring; binary objects are added and removed.
 */
public class BACnetTablesTest extends NbTestCase {

    /**
     * Opened in setUp, after the work directory is cleared and the Dialogs mock is reset.
     */
    private RBProject project;

    public BACnetTablesTest(String name) {
        super(name);
    }

    @Override
    protected void setUp() throws Exception {
        clearWorkDir();
        MockServices.setServices(Dialogs.class);
        Dialogs.reset();
        project = OpenedProject.open(new File(getWorkDir(), "plant"));
    }

    public void testNetworkNumberEditorChecksRange() throws Exception {
        BACnetDevicesEditorTable table = new BACnetDevicesEditorTable(project, OpenedProject.NO_ACTION);
        Ring hall = project.getEditableRings().get(0);
        // editCellAt works in view columns, so the model column is converted first.
        int column = table.convertColumnIndexToView(BACnetDevicesEditorTableModel.COLUMN_NETWORK_NO);
        assertTrue(table.editCellAt(0, column));
        assertTrue(table.getCellEditor() instanceof NetworkNumberCellEditor);
        JTextField field = (JTextField) table.getEditorComponent();
        // 0 and 65535 lie just outside 1..65534, and x is not a number. stopCellEditing must
        // return false for each, so editing is not stopped.
        for (String wrong : new String[]{"0", "65535", "x"}) {
            field.setText(wrong);
            assertFalse(wrong, table.getCellEditor().stopCellEditing());
        }
        // 12 is in range, so it is accepted and lands on the first ring's BACnet device. After
        // undo, the number must no longer be 12.
        field.setText("12");
        assertTrue(table.getCellEditor().stopCellEditing());
        assertEquals(12, hall.getBacnetDevice().getNetworkNumber());
        project.getUndoRedoManager().undo();
        assertFalse(hall.getBacnetDevice().getNetworkNumber() == 12);
    }

    public void testElementsFilteredByRingAndBinaryObjectAdded() throws Exception {
        BACnetElementsEditorTable elements = new BACnetElementsEditorTable(project, OpenedProject.NO_ACTION);
        // tableRowFilterSupport is a private field of AbstractEditorTable, so it is read by
        // reflection. The listener records each distinct filter it reports, and filters.get(0)
        // relies on clearAllFilters reporting at least one.
        Field field = AbstractEditorTable.class.getDeclaredField("tableRowFilterSupport");
        field.setAccessible(true);
        TableRowFilterSupport support = (TableRowFilterSupport) field.get(elements);
        List<ITableFilter<?>> filters = new ArrayList<>();
        support.addChangeListener(filter -> {
            if (!filters.contains(filter)) {
                filters.add(filter);
            }
        });
        support.clearAllFilters();
        Ring garage = project.getEditableRings().get(1);
        int all = elements.getRowCount();
        long onGarage = project.getEditableBacnetElements().stream().filter(e -> e.getRing() == garage).count();
        // Some elements must be on the garage ring and some elsewhere, otherwise filtering could
        // not change the row count.
        assertTrue(onGarage > 0 && onGarage < all);
        int ringColumn = BACnetElementsEditorTableModel.COLUMN_RING;
        // The ring value of the last model row becomes the one filter item. Only that ring's rows
        // may stay, and their count must match the count on the garage ring.
        filters.get(0).apply(ringColumn, Collections.singletonList(
                new DistinctColumnItem(elements.getModel().getValueAt(all - 1, ringColumn), 0)));
        assertTrue(elements.hasActiveFilters());
        assertEquals(onGarage, elements.getRowCount());
        elements.clearAllFilters();
        assertEquals(all, elements.getRowCount());

        BACnetBinaryObjectsEditorTable binary = new BACnetBinaryObjectsEditorTable(project, OpenedProject.NO_ACTION);
        int objects = project.getEditableBacnetBinaryObjects().size();
        // The new object is expected at index objects, so that row is selected and removed.
        // Undoing the removal brings the count back to objects + 1.
        binary.addRow();
        assertEquals(objects + 1, project.getEditableBacnetBinaryObjects().size());
        binary.selectRow(objects);
        binary.removeRows(false);
        assertEquals(objects, project.getEditableBacnetBinaryObjects().size());
        project.getUndoRedoManager().undo();
        assertEquals(objects + 1, project.getEditableBacnetBinaryObjects().size());
    }

    public void testStatesRemovedAndUndone() throws Exception {
        BACnetMultistateObjectsEditorTable table = new BACnetMultistateObjectsEditorTable(project, OpenedProject.NO_ACTION);
        BACnetMultistateObject m1 = project.getEditableBacnetMultistateObjects().get(0);
        int column = ((BAcnetMultistateObjectsEditorTableModel) table.getModel()).COLUMN_STATES;
        // Two writes make two undo steps, first two states and then one. The states are read back
        // through getFbFilenames, and undoing the second write must restore both.
        table.getModel().setValueAt(new ArrayList<>(List.of("M1_s1", "M1_s2")), 0, column);
        table.getModel().setValueAt(new ArrayList<>(List.of("M1_s1")), 0, column);
        assertEquals(List.of("M1_s1"), m1.getFbFilenames());
        project.getUndoRedoManager().undo();
        // Waits until the list is no longer the single state, then compares it exactly.
        OpenedProject.waitFor(() -> !List.of("M1_s1").equals(m1.getFbFilenames()));
        assertEquals(List.of("M1_s1", "M1_s2"), m1.getFbFilenames());
    }

    /** A custom column added in another project's tables leaves the columns of these tables where they are. */
    public void testColumnIndexesKeptPerProject() throws Exception {
        BACnetBinaryObjectsEditorTableModel binary = (BACnetBinaryObjectsEditorTableModel) new BACnetBinaryObjectsEditorTable(project, OpenedProject.NO_ACTION).getModel();
        BAcnetMultistateObjectsEditorTableModel multistate = (BAcnetMultistateObjectsEditorTableModel) new BACnetMultistateObjectsEditorTable(project, OpenedProject.NO_ACTION).getModel();
        // The indexes are read before the other project adds a column at index 0 to its own binary
        // and multistate tables.
        int description = binary.COLUMN_DESCRIPTION;
        int name = multistate.COLUMN_OBJ_NAME;
        RBProject other = OpenedProject.open(new File(getWorkDir(), "other"));
        new BACnetBinaryObjectsEditorTable(other, OpenedProject.NO_ACTION).getModel().addColumn(0, "Room", false);
        new BACnetMultistateObjectsEditorTable(other, OpenedProject.NO_ACTION).getModel().addColumn(0, "Room", false);
        BACnetBinaryObject b1 = project.getEditableBacnetBinaryObjects().get(0);
        String function = b1.getFbFilename();
        // Writing the description must change only the description. The unchanged block filename
        // shows the write did not land on another column.
        binary.setValueAt("Lobby", 0, description);
        assertEquals("Lobby", b1.getDescription());
        assertEquals(function, b1.getFbFilename());
        multistate.setValueAt("M9", 0, name);
        assertEquals("M9", project.getEditableBacnetMultistateObjects().get(0).getName());
    }
}
