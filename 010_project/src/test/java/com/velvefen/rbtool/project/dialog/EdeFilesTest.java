/*
 * Drives the EDE export and compare actions of the project menu against a project that TestEnv
 * builds in the work folder, then checks the written CSV text and the messages and project changes
 * the actions leave. export() points the chooser at a fresh folder and runs the export action.
 * compare() empties TestEnv.MESSAGES, points the chooser at the file and runs the compare action,
 * so the report is always the first message. Each test returns at once without checks when
 * TestEnv.noDisplay reports true for it.
 */
package com.velvefen.rbtool.project.dialog;

import com.csvreader.CsvReader;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.actions.CompareEdeFilesAction;
import com.velvefen.rbtool.project.actions.EdeFilesAction;
import com.velvefen.rbtool.project.wizards.TestEnv;
import com.velvefen.ringbus.config.Configuration;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.mockito.Mockito;
import org.netbeans.junit.NbTestCase;

/**
 * Export of the BACnet objects as EDE files and comparison of an EDE file with the project,
 * through the actions as the project menu runs them (dialogs answered OK, folders chosen in the
 * file chooser).
 */
public class EdeFilesTest extends NbTestCase {

    /**
     * Rebuilt in setUp for every test from a cleared work folder, so one test's edits to the file
     * or the project never reach another.
     */
    private RBProject project;

    public EdeFilesTest(String name) {
        super(name);
    }

    @Override
    protected void setUp() throws Exception {
        clearWorkDir();
        TestEnv.install();
        Configuration c = TestEnv.configuration(getWorkDir());
        project = TestEnv.project(new File(getWorkDir(), "Plant"), c);
    }

    /** Exports all rings into one EDE.csv in a new folder and returns it. */
    private File export() throws Exception {
        File out = new File(getWorkDir(), "ede");
        out.mkdirs();
        TestEnv.choose(out);
        new EdeFilesAction(project).actionPerformed(null);
        return new File(out, "EDE.csv");
    }

    private void compare(File ede) throws Exception {
        // Cleared first so that messages left by the export can't come before the comparison
        // report, which the tests read at index 0.
        TestEnv.MESSAGES.clear();
        TestEnv.choose(ede);
        new CompareEdeFilesAction(project).actionPerformed(null);
    }

    public void testExportWritesTheEdeFiles() throws Exception {
        if (TestEnv.noDisplay(getName())) {
            return;
        }
        File ede = export();
        List<String> lines = Files.readAllLines(ede.toPath());
        assertEquals("# Proposal_Engineering-Data-Exchange - B.I.G.-EU", lines.get(0));
        assertEquals("PROJECT_NAME;Plant", lines.get(1));
        // the state texts come along, the objects of both rings follow the column names
        assertTrue(new File(ede.getParentFile(), "StateTexts.csv").isFile());
        assertTrue(lines.toString(), lines.contains("B1;11;B1;3;101;binary one;N;Y;"));
        assertTrue(lines.toString(), lines.stream().anyMatch(l -> l.startsWith("M1;11;M1;13;201;states;N;Y")));
        // The last message of the export names the folder the files went to.
        assertTrue(TestEnv.MESSAGES.toString(), TestEnv.MESSAGES.get(TestEnv.MESSAGES.size() - 1).contains(ede.getParent()));
    }

    public void testCompareReportsAMissingObject() throws Exception {
        if (TestEnv.noDisplay(getName())) {
            return;
        }
        File ede = export();
        // Dropping every line that starts with "B1;" leaves the project with an object the file
        // lacks; the report lists it as an HTML list item, and the project must stay unmodified.
        List<String> lines = Files.readAllLines(ede.toPath()).stream().filter(l -> !l.startsWith("B1;")).collect(Collectors.toList());
        Files.write(ede.toPath(), lines);
        compare(ede);
        String report = TestEnv.MESSAGES.get(0);
        assertTrue(report, report.contains("<li>B1</li>"));
        Mockito.verify(project, Mockito.never()).setModified();
    }

    public void testCompareOffersToTakeOverAnotherInstance() throws Exception {
        if (TestEnv.noDisplay(getName())) {
            return;
        }
        File ede = export();
        // Worked case: the B1 line's instance 101 becomes 177, so comparing offers to take the
        // file's value over; after Yes the first binary object holds 177, and setModified must run
        // exactly once, the default count of Mockito.verify.
        String text = Files.readString(ede.toPath()).replace("B1;11;B1;3;101;", "B1;11;B1;3;177;");
        Files.writeString(ede.toPath(), text);
        compare(ede);
        assertEquals("taken over after Yes", 177, project.getEditableBacnetBinaryObjects().get(0).getInstanceID());
        Mockito.verify(project).setModified();
    }

    public void testExportKeepsADescriptionWithASemicolonInItsColumn() throws Exception {
        if (TestEnv.noDisplay(getName())) {
            return;
        }
        project.getConfiguration().getBacnetBinaryObjects().get(0).setDescription("binary; one");
        CsvReader reader = new CsvReader(new FileReader(export()));
        reader.setDelimiter(';');
        try {
            // Skips records until the first field is B1. With the description quoted by the
            // writer, CsvReader returns "binary; one" whole at index 5 and "N" at 6; unquoted, it
            // would split into "binary" and " one" and shift every later column by one.
            while (reader.readRecord() && !reader.get(0).equals("B1")) {
            }
            assertEquals("binary; one", reader.get(5));
            assertEquals("N", reader.get(6));
        } finally {
            reader.close();
        }
    }
}
