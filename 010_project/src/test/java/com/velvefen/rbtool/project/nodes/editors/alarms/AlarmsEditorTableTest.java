/*
 * Opens the sample project under a cleared work directory and drives the alarms table through its
 * row actions and model, then checks that the project's alarm list, each ring's alarm-value pairs
 * and each element's control matrix still agree. Before each test, setUp installs and resets the
 * Dialogs mock, so dialogs are answered from its queue. assertFollows is the shared check, run
 * after each change and after undo. The rename test first writes function block files, so the
 * rename can be followed into a block on disk. The column test builds the table twice to read back
 * a column that was added before.
 */
package com.velvefen.rbtool.project.nodes.editors.alarms;

import com.velvefen.rbtool.funcblocks.FunctionBlock;
import com.velvefen.rbtool.funcblocks.filetype.utils.MarshallUtils;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.nodes.editors.OpenedProject;
import com.velvefen.rbtool.project.nodes.editors.OpenedProject.Dialogs;
import com.velvefen.rbtool.project.wizards.TestEnv;
import com.velvefen.ringbus.config.Configuration;
import com.velvefen.ringbus.config.Alarm;
import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.functions.Function;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import org.netbeans.junit.MockServices;
import org.netbeans.junit.NbTestCase;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileUtil;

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

    /**
     * Compares by position and identity. Each ring must hold one pair per project alarm, in the
     * same order, and assertSame makes an equal copy fail. Elements with a null control matrix are
     * skipped, and for the others only the matrix size is compared.
     */
    private static void assertFollows(RBProject project) {
        for (Ring ring : project.getEditableRings()) {
            assertEquals(project.getEditableAlarms().size(), ring.getAlarmValuePairs().size());
            for (int i = 0; i < ring.getAlarmValuePairs().size(); i++) {
                assertSame(project.getEditableAlarms().get(i), ring.getAlarmValuePairs().get(i).getAlarm());
            }
        }
        for (Element element : project.getEditableElements()) {
            if (element.getControlMatrix() != null) {
                assertEquals(project.getEditableAlarms().size(), element.getControlMatrix().size());
            }
        }
    }

    public void testAlarmInsertedBeforeOthersAndRemovedWithUndo() throws Exception {
        RBProject project = OpenedProject.open(new File(getWorkDir(), "plant"));
        AlarmsEditorTable table = new AlarmsEditorTable(project, OpenedProject.NO_ACTION);
        AlarmsEditorTableModel model = (AlarmsEditorTableModel) table.getModel();
        // Kept so that after undo the check can show the very same first alarm object is back, not
        // an equal one.
        Alarm a1 = project.getEditableAlarms().get(0);
        assertFollows(project);

        // a new alarm goes after the selected first row
        table.selectRow(0);
        table.addRow();
        // The project has two alarms at this point, so adding after row 0 gives three, with the
        // new alarm at index 1.
        assertEquals(3, project.getEditableAlarms().size());
        Alarm added = project.getEditableAlarms().get(1);
        assertFollows(project);
        // X1 is already an element's name, so the alarm must not take it. A3 is then accepted.
        model.setValueAt("X1", 1, model.COLUMN_NAME);
        assertFalse("an element is named X1", "X1".equals(added.getName()));
        model.setValueAt("A3", 1, model.COLUMN_NAME);
        assertEquals("A3", added.getName());

        table.selectRow(0);
        // Removing row 0 takes out a1, so the added alarm moves up to index 0 and every ring and
        // matrix must shrink with it.
        table.removeRows(false);
        assertEquals(2, project.getEditableAlarms().size());
        assertSame(added, project.getEditableAlarms().get(0));
        assertFollows(project);

        project.getUndoRedoManager().undo();
        // Undo is awaited rather than asserted at once. Once three alarms are back, a1 must be at
        // index 0 again.
        OpenedProject.waitFor(() -> project.getEditableAlarms().size() == 3);
        assertSame(a1, project.getEditableAlarms().get(0));
        assertFollows(project);
    }

    /** A rename reaches every input of a closed block that names the alarm, also with a multistate object without blocks. */
    public void testRenameReachesEveryInputOfClosedBlocks() throws Exception {
        RBProject project = OpenedProject.open(new File(getWorkDir(), "plant"));
        Configuration c = project.getEditableConfiguration();
        // The second alarm's function reads both A1.val and A1.ack. Renaming row 0 to A9 must
        // therefore rewrite two inputs of that alarm's closed block.
        c.getAlarms().get(1).setFunction(new Function("A1.val & !A1.ack"));
        TestEnv.functionBlocks(c, FileUtil.toFile(project.getWorkingDirectory()));
        // The first multistate object gets null block filenames, which is the case the rename must
        // pass over.
        c.getBacnetMultistateObjects().get(0).setFbFilenames(null);
        AlarmsEditorTableModel model = (AlarmsEditorTableModel) new AlarmsEditorTable(project, OpenedProject.NO_ACTION).getModel();
        // A YES answer is queued for the question the rename asks, which lets it go on to change
        // the blocks.
        Dialogs.ANSWERS.add(d -> NotifyDescriptor.YES_OPTION);
        model.setValueAt("A9", 0, model.COLUMN_NAME);
        // the question, then the list of changed blocks
        OpenedProject.waitFor(() -> Dialogs.SHOWN.size() == 2);
        // The block is read back from fb/alarms under the alarm's block filename, so the check
        // sees what was written to disk.
        FunctionBlock fb = MarshallUtils.xmlUnmarshall(project.getWorkingDirectory().getFileObject("fb/alarms/" + c.getAlarms().get(1).getFbFilename() + ".rbfb"));
        // Input names are sorted, so the result does not depend on the order of the block's
        // inputs.
        List<String> ins = fb.getIns().stream().map(in -> in.getIn().getName()).sorted().collect(Collectors.toList());
        assertEquals(List.of("A9.ack", "A9.val"), ins);
    }

    /** A custom column added between the built-in columns keeps its place when the table is built again. */
    public void testCustomColumnKeptInPlaceWhenReopened() throws Exception {
        RBProject project = OpenedProject.open(new File(getWorkDir(), "plant"));
        // One table adds Floor at index 1. A second table, built afresh for the same project, must
        // show it in that place.
        new AlarmsEditorTable(project, OpenedProject.NO_ACTION).getModel().addColumn(1, "Floor", false);
        AlarmsEditorTableModel model = (AlarmsEditorTableModel) new AlarmsEditorTable(project, OpenedProject.NO_ACTION).getModel();
        // The stored name carries a leading underscore. The ring column, behind the new one, sits
        // at 2 and keeps its Ring class, and the column count is 5.
        assertEquals("_Floor", model.getRealColumnName(1));
        assertEquals(2, model.COLUMN_RING);
        assertSame(Ring.class, model.getColumnClass(model.COLUMN_RING));
        assertEquals(5, model.getColumnCount());
    }
}
