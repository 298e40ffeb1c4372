/*
 * Checks the syntax check on projects built by TestEnv from the test CSV files, whose second alarm
 * gets an expression under test. The project is a Mockito double whose syntaxCheck runs only the
 * zones and alarms table checks. SyntaxCheckAction runs it, and the test waits for the syntax
 * errors window to replace a seeded message with the results. Further tests call the alarm and
 * BACnet binary object checks directly and assert the rows and column of their faults. The last
 * test sets the functions of an opened project whose multistate object has no block files, and
 * asserts that its states stay null.
 */
package com.velvefen.rbtool.project.syntax.table;

import com.velvefen.rbtool.core.utils.SyntaxMessage;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.actions.SyntaxCheckAction;
import com.velvefen.rbtool.project.nodes.editors.OpenedProject;
import com.velvefen.rbtool.project.nodes.editors.bacnet.binary.BACnetBinaryObjectsEditorTableModel;
import com.velvefen.rbtool.project.syntax.SyntaxChecker;
import com.velvefen.rbtool.project.wizards.TestEnv;
import com.velvefen.ringbus.config.Configuration;
import com.velvefen.ringbus.config.bacnet.BACnetBinaryObject;
import com.velvefen.ringbus.config.bacnet.BACnetMultistateObject;
import com.velvefen.ringbus.config.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.mockito.ArgumentMatchers;
import org.mockito.Mockito;
import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.junit.NbTestCase;

/**
 * The syntax check of a project lists its faults in the syntax errors window; a clean project
 * reports none. The project's check runs the table checks on its configuration.
 */
public class SyntaxCheckTest extends NbTestCase {

    public SyntaxCheckTest(String name) {
        super(name);
    }

    @Override
    protected void setUp() throws Exception {
        clearWorkDir();
        // Registers the test file locator and dialogs, writes a key map if none exists, loads the
        // keys, and adds a no-op Save All action.
        TestEnv.install();
    }

    /**
     * Counts the projects made in one test, so each gets its own folder: Plant1, Plant2 and so on.
     */
    private int projects;

    /** A project whose second alarm has the given function, turned into a block as the program does. */
    private RBProject project(String function) throws Exception {
        // A fresh configuration from copies of the test CSV files in the work folder's csv folder.
        Configuration c = TestEnv.configuration(getWorkDir());
        c.getAlarms().get(1).setFunction(new Function(function));
        File dir = new File(getWorkDir(), "Plant" + (++projects));
        // The mock returns the configuration's own lists for its editable getters, so edits
        // through the project change c.
        RBProject project = TestEnv.project(dir, c);
        // The blocks are made after the function is set, so the second alarm's block uses it.
        TestEnv.functionBlocks(c, dir);
        // Only syntaxCheck with any handle and true is stubbed. It runs the zones and alarms
        // checks without stopping at the first fault and joins their messages, treating a null
        // result as no messages.
        Mockito.when(project.syntaxCheck(ArgumentMatchers.any(ProgressHandle.class), ArgumentMatchers.eq(true))).thenAnswer(i -> {
            List<SyntaxMessage> messages = new ArrayList<>();
            for (List<SyntaxMessage> table : List.of(
                    nonNull(SyntaxChecker.syntaxCheckZones(project, false)),
                    nonNull(SyntaxChecker.syntaxCheckAlarms(project, false)))) {
                messages.addAll(table);
            }
            return messages;
        });
        return project;
    }

    private static List<SyntaxMessage> nonNull(List<SyntaxMessage> l) {
        return l == null ? List.of() : l;
    }

    private List<SyntaxMessage> check(RBProject project) throws Exception {
        TestEnv.MESSAGES.clear();
        // Seeds the window with "before", so the wait below can tell when the action's results
        // have replaced it.
        SyntaxErrorsTopComponent.getInstance().showSyntaxCheckResults(project, List.of(new SyntaxMessage("before")));
        new SyntaxCheckAction(project).actionPerformed(null);
        assertTrue(TestEnv.await(() -> !"before".equals(messages().isEmpty() ? "" : messages().get(0).getMessage())));
        return messages();
    }

    private static List<SyntaxMessage> messages() {
        return SyntaxErrorsTopComponent.getInstance().getMessages();
    }

    public void testBadExpressionIsListedAndCleanProjectReportsNone() throws Exception {
        // Q9 makes exactly one fault, listed on row 1 (the second alarm), and its message names
        // Q9.
        List<SyntaxMessage> listed = check(project("X1.i & Q9.i"));
        assertEquals(listed.toString(), 1, listed.size());
        assertEquals("second alarm", 1, listed.get(0).getRow());
        assertTrue(listed.get(0).getMessage(), listed.get(0).getMessage().contains("Q9"));
        // the window opens where there is a display to open it on
        assertTrue(java.awt.GraphicsEnvironment.isHeadless() || SyntaxErrorsTopComponent.getInstance().isOpened());

        assertEquals(0, check(project("X1.i & X2.i")).size());
        // A clean project leaves zero messages in the window, and the action shows its OK text as
        // a dialog, recorded in TestEnv.MESSAGES.
        assertTrue(TestEnv.await(() -> !TestEnv.MESSAGES.isEmpty()));
        assertEquals(org.openide.util.NbBundle.getMessage(SyntaxCheckAction.class, "SYNTAX_MSG_OK"), TestEnv.MESSAGES.get(0));
    }

    public void testAlarmWithoutFunctionOrWithTakenNameIsAFault() throws Exception {
        RBProject project = project("X1.i");
        // Removing the first alarm's block file and giving the second the name "X1" makes one
        // fault on row 0 and one on row 1, listed in row order.
        project.getEditableAlarms().get(0).setFbFilename(null);
        project.getEditableAlarms().get(1).setName("X1");
        List<SyntaxMessage> messages = SyntaxChecker.syntaxCheckAlarms(project, false);
        assertEquals(String.valueOf(messages), 2, messages.size());
        assertEquals(0, messages.get(0).getRow());
        assertEquals(1, messages.get(1).getRow());
        // the check that stops at the first fault reports only that one
        assertEquals(1, SyntaxChecker.syntaxCheckAlarms(project, true).size());
    }

    public void testBinaryObjectsWithoutRingAreFaultsOfTheirRows() throws Exception {
        RBProject project = project("X1.i");
        List<BACnetBinaryObject> objects = project.getEditableBacnetBinaryObjects();
        // Rows before this index are existing ones, so only the two added rows are checked.
        int first = objects.size();
        // two rows as the table adds them, before a ring is chosen for either
        objects.add(new BACnetBinaryObject());
        objects.add(new BACnetBinaryObject());
        List<SyntaxMessage> messages = SyntaxChecker.syntaxCheckBACnetBinaryObjects(project, false);
        // The ring column index is taken from a model built on the same project, so it matches
        // what the check reports.
        int ringColumn = new BACnetBinaryObjectsEditorTableModel(project).COLUMN_RING;
        for (int row = first; row < objects.size(); row++) {
            int r = row;
            // Each added row must have at least one message on the ring column; other messages are
            // allowed.
            assertTrue(String.valueOf(messages), messages.stream().anyMatch(m -> m.getRow() == r
                    && m.getColumn() == ringColumn));
        }
    }

    public void testMultistateObjectWithoutBlockFilesGetsNullStates() throws Exception {
        // A project opened in the work folder rather than the TestEnv double.
        RBProject project = OpenedProject.open(new File(getWorkDir(), "plant"));
        BACnetMultistateObject object = project.getConfiguration().getBacnetMultistateObjects().get(0);
        object.setFbFilenames(null);
        // the check sets the functions of the saved configuration before it checks the tables
        project.setFunctions();
        assertNull(object.getStates());
    }
}
