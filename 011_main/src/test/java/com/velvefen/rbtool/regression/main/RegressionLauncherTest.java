/*
 * Runs the registered command line option processors in process and checks what the "-r" option
 * returns. Each run gets empty standard input, a discarded standard output, the shared err buffer
 * and the work directory as current directory. setUp registers a dialog displayer that answers
 * every notification with OK, so a dialog raised while a project opens returns at once instead of
 * waiting. setUp also empties the work directory before each test. The exit code comes from run,
 * and the messages are read from err afterwards.
 */
package com.velvefen.rbtool.regression.main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import org.netbeans.api.sendopts.CommandException;
import org.netbeans.api.sendopts.CommandLine;
import org.netbeans.junit.MockServices;
import org.netbeans.junit.NbTestCase;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

/**
 * The command line "-r projectDir outDir", as the launcher hands it to the registered option processors.
 */
public class RegressionLauncherTest extends NbTestCase {

    /**
     * Collects the error output of every run within one test; NbTestCase makes a new instance per
     * test method, so each test starts with it empty.
     */
    private final ByteArrayOutputStream err = new ByteArrayOutputStream();

    public RegressionLauncherTest(String name) {
        super(name);
    }

    /** The project factory reports the dongle refusal in a dialog; this answers it. */
    public static final class Dialogs extends DialogDisplayer {

        @Override
        public Object notify(NotifyDescriptor descriptor) {
            return NotifyDescriptor.OK_OPTION;
        }

        @Override
        public java.awt.Dialog createDialog(DialogDescriptor descriptor) {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    protected void setUp() throws Exception {
        MockServices.setServices(Dialogs.class);
        clearWorkDir();
    }

    /**
     * Returns 0 when processing completes and the exit code of a CommandException otherwise; any
     * other exception fails the test, so a crash in a processor is never taken for a refusal.
     */
    private int run(String... args) {
        try {
            CommandLine.getDefault().process(args, new ByteArrayInputStream(new byte[0]), new ByteArrayOutputStream(), err, getWorkDir());
            return 0;
        } catch (CommandException ex) {
            return ex.getExitCode();
        } catch (Exception ex) {
            throw new AssertionError(ex);
        }
    }

    public void testMissingProjectFolderOrArgumentExitsWithOne() throws Exception {
        // The folder "none" is never created, and clearWorkDir has just emptied the work
        // directory, so the project path does not exist.
        assertEquals(1, run("-r", new File(getWorkDir(), "none").getPath(), getWorkDir().getPath()));
        assertTrue(err.toString(), err.toString().contains("Project on specified path does not exist"));
        // Only one path follows the long option name; the exit code must still be 1, and the error
        // text is not checked.
        assertEquals(1, run("--run-test", getWorkDir().getPath()));
    }

    public void testProjectStopsAtTheDongleKey() throws Exception {
        File dir = new File(getWorkDir(), "plant");
        assertTrue(dir.mkdirs());
        // An empty file of this name is enough to get past the existence check, so the run fails
        // at the validity check instead.
        assertTrue(new File(dir, "plant.rbtproject").createNewFile());
        assertEquals(1, run("-r", dir.getPath(), getWorkDir().getPath()));
        assertTrue(err.toString(), err.toString().contains("RB project is not valid"));
    }
}
