/*
 * Runs the documentation export dialog on a TestEnv project that has function blocks, then checks
 * the workbook, the block images and the closing message it writes. The dialog is built on the
 * event thread and the export runs on a thread of its own. The test thread waits for the progress
 * dialog to show, waits for its button to become enabled, and presses it on the event thread.
 */
package com.velvefen.rbtool.project.dialog;

import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.wizards.TestEnv;
import com.velvefen.ringbus.config.Configuration;

import java.io.File;
import java.io.FileInputStream;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.netbeans.junit.NbTestCase;

/**
 * The documentation export writes tables.xlsx and an image of each function block into a
 * new folder of the chosen one.
 */
public class ExportDocumentationTest extends NbTestCase {

    public ExportDocumentationTest(String name) {
        super(name);
    }

    @Override
    protected void setUp() throws Exception {
        clearWorkDir();
        TestEnv.install();
    }

    public void testExportWritesTablesAndBlockImages() throws Exception {
        if (TestEnv.noDisplay(getName())) {
            return;
        }
        Configuration c = TestEnv.configuration(getWorkDir());
        File dir = new File(getWorkDir(), "Plant");
        RBProject project = TestEnv.project(dir, c);
        TestEnv.functionBlocks(c, dir);
        File out = new File(getWorkDir(), "doc");
        out.mkdirs();

        // A one-element array, so the lambda run on the event thread can hand the new dialog back
        // to the test thread.
        ExportDocumentationDialog[] dialog = new ExportDocumentationDialog[1];
        SwingUtilities.invokeAndWait(() -> dialog[0] = new ExportDocumentationDialog(project));
        TestEnv.choose(out);
        // Run off the test thread so the test stays free to find and press the progress dialog's
        // button while the export is busy.
        Thread export = new Thread(() -> dialog[0].actionPerformed(null));
        export.start();
        JButton ok = TestEnv.await(() -> dialog[0].isShowing()) ? TestEnv.find(dialog[0].getContentPane(), JButton.class) : null;
        assertNotNull("the progress dialog shows", ok);
        assertTrue("export ends", TestEnv.await(ok::isEnabled));
        SwingUtilities.invokeAndWait(ok::doClick);
        // Waits at most ten seconds for the export thread to finish before the files are read.
        export.join(10000);

        // The output folder is the project folder's name plus "_doc", here Plant_doc inside the
        // chosen folder.
        File doc = new File(out, "Plant_doc");
        try (XSSFWorkbook wb = new XSSFWorkbook(new FileInputStream(new File(doc, "tables.xlsx")))) {
            assertTrue(wb.getNumberOfSheets() > 5);
        }
        assertTrue(new File(doc, "images/alarms/A1.png").length() > 0);
        assertTrue(new File(doc, "images/alarms/A2.png").length() > 0);
        assertTrue(TestEnv.MESSAGES.toString(), TestEnv.MESSAGES.get(0).contains(doc.getName()));
    }
}
