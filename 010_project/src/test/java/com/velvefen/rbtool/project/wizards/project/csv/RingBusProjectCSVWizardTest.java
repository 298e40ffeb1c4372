/*
 * Drives the CSV project wizard's steps straight through its iterator, without showing it. setUp
 * registers only a locator that answers the key map, loads the keys, and builds a fresh iterator
 * and descriptor, so every test starts at the first step. The tests check the source step's error
 * messages, the error table the loading step builds for a bad CSV file, and that Finish stops when
 * the dongle gives no key. When it stops, it leaves an empty project file and the staged archive
 * behind.
 */
package com.velvefen.rbtool.project.wizards.project.csv;

import com.velvefen.rbtool.core.dongle.utils.DongleUtils;
import com.velvefen.ringbus.config.Configuration;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JEditorPane;

import org.netbeans.junit.MockServices;
import org.netbeans.junit.NbTestCase;
import org.openide.WizardDescriptor;
import org.openide.modules.InstalledFileLocator;

/**
 * New project from CSV files, step by step as the wizard runs it, up to the dongle key that
 * encrypts the project.
 */
public class RingBusProjectCSVWizardTest extends NbTestCase {

    /** The loading steps read the Back button two classes above the descriptor's own class. */
    private static class Wizard extends WizardDescriptor {
        Wizard(WizardDescriptor.Iterator<WizardDescriptor> it) {
            super(it);
        }
    }

    private static class ProjectWizard extends Wizard {
        ProjectWizard(WizardDescriptor.Iterator<WizardDescriptor> it) {
            super(it);
        }
    }

    /** The installed key names of module core, as the program finds them at start. */
    public static class KeyMapLocator extends InstalledFileLocator {
        /**
         * Static because MockServices creates the locator itself from its class, so setUp hands
         * the file over through this field, and must do so before loadKeys.
         */
        static File keyMap;

        @Override
        public File locate(String relativePath, String codeNameBase, boolean localized) {
            // Every other path, including other files under keys/, is not found.
            return "keys/key_map".equals(relativePath) ? keyMap : null;
        }
    }

    private RingBusProjectCSVWizardIterator iterator;
    private WizardDescriptor wizard;

    public RingBusProjectCSVWizardTest(String name) {
        super(name);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void setUp() throws Exception {
        clearWorkDir();
        // Written on every setUp because clearWorkDir has just removed the file.
        KeyMapLocator.keyMap = new File(getWorkDir(), "key_map");
        Files.writeString(KeyMapLocator.keyMap.toPath(), "Key A\n");
        // Replaces any services an earlier test registered, such as TestEnv's dialog displayer.
        MockServices.setServices(KeyMapLocator.class);
        // As at start of the program (CoreModuleInstall); the stand-in dongle refuses every login.
        DongleUtils.loadKeys();
        iterator = RingBusProjectCSVWizardIterator.createIterator();
        wizard = new ProjectWizard(iterator);
        iterator.initialize(wizard);
    }

    /**
     * Asked for anew on each call because nextPanel changes which step is current.
     */
    private WizardDescriptor.Panel<WizardDescriptor> current() {
        return iterator.current();
    }

    public void testSourceStepChecksFolderAndHost() throws Exception {
        File empty = new File(getWorkDir(), "empty");
        empty.mkdirs();
        wizard.putProperty("local", true);
        wizard.putProperty("csvFolder", empty);
        current().readSettings(wizard);
        assertFalse(current().isValid());
        assertEquals(Bundle.N0_CSV_FILES_FOUND(), wizard.getProperty("WizardPanel_errorMessage"));

        wizard.putProperty("local", false);
        // Three dotted parts are not an address, so the host format error is expected.
        wizard.putProperty("host", "10.0.0");
        current().readSettings(wizard);
        assertFalse(current().isValid());
        assertEquals(Bundle.ERR_HOST_FORMAT(), wizard.getProperty("WizardPanel_errorMessage"));
    }

    public void testBadCsvListsItsErrors() throws Exception {
        File folder = new File(getWorkDir(), "csv");
        folder.mkdirs();
        // Every expected file exists but is empty, so only the rings file written next holds a bad
        // row.
        for (String name : Configuration.CSV_FILES) {
            Files.writeString(new File(folder, name).toPath(), "");
        }
        Files.writeString(new File(folder, Configuration.CSV_FILE_RINGS).toPath(), "id;name;host;type\nx;R1;;\n");
        wizard.putProperty("local", true);
        wizard.putProperty("csvFolder", folder);
        current().readSettings(wizard);
        // The source step accepts the folder even though a file holds a bad row; the fault shows
        // up only in the loading step.
        assertTrue(current().isValid());
        current().storeSettings(wizard);
        iterator.nextPanel();

        current().readSettings(wizard);
        // Loading turns valid when it ends, even with errors; the test polls up to 200 times, 50
        // ms apart.
        for (int i = 0; i < 200 && !current().isValid(); i++) {
            Thread.sleep(50);
        }
        assertTrue("loading ends", current().isValid());
        String html = findEditorPane((Container) current().getComponent()).getText();
        assertTrue(html, html.contains(Bundle.ERRORS_IN_FILE(Configuration.CSV_FILE_RINGS)));
        // Runs of whitespace are collapsed to one space, so the row matches however the HTML is
        // indented.
        assertTrue(html, html.replaceAll("\\s+", " ").contains("<td> Line 2 </td> <td> The value x in column id is not a number. </td>"));
    }

    public void testFinishStopsAtTheDongleRefusal() throws Exception {
        // Three moves reach the fourth step without doing the earlier steps' work, so the
        // properties they would set are put in by hand below.
        iterator.nextPanel();
        iterator.nextPanel();
        iterator.nextPanel();
        // An empty configuration is enough, since the test stops at the key.
        wizard.putProperty("configuration", new Configuration());
        wizard.putProperty("projDir", new File(getWorkDir(), "Plant"));
        wizard.putProperty("projectName", "Plant");
        current().readSettings(wizard);
        assertTrue(String.valueOf(wizard.getProperty("WizardPanel_errorMessage")), current().isValid());
        current().storeSettings(wizard);
        assertEquals(new File(getWorkDir(), "Plant"), wizard.getProperty("projDir"));
        assertEquals(0, wizard.getProperty("projKey"));
        try {
            // Only IllegalArgumentException is expected; any other exception fails the test.
            iterator.instantiate();
            fail("the refusing dongle gives no key to encrypt the project with");
        } catch (IllegalArgumentException refused) {
        }
        // length is 0 both for an empty file and for a missing one, so this checks only that
        // nothing was written into it.
        assertEquals(0, new File(getWorkDir(), "Plant/Plant.rbtproject").length());
        assertTrue("the project was zipped before the key was asked for", new File(getWorkDir(), "Plant/tmp.zip").exists());
    }

    /**
     * Same depth-first search as TestEnv.find, fixed to JEditorPane: the first match in component
     * order, or null.
     */
    private static JEditorPane findEditorPane(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JEditorPane) {
                return (JEditorPane) child;
            }
            if (child instanceof Container) {
                JEditorPane found = findEditorPane((Container) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
