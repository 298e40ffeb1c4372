/*
 * Runs the module's dongle start-up and watchdog and expects the refusal on the machine running
 * the tests. The first test reads the key state that CoreModuleInstall.restored() leaves. The
 * second starts the checker and polls the main window's glass pane on the event thread until the
 * refusal appears. It then stops the checker and checks that the refusal does not come back.
 */
package com.velvefen.rbtool.core.dongle;

import com.velvefen.rbtool.core.dongle.utils.DongleUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.JLabel;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

import org.netbeans.junit.NbTestCase;
import org.openide.windows.WindowManager;

/**
 * The keys are read at start, the watchdog checks the dongle and, with no dongle, lays
 * the refusal over the main window until it stops at exit.
 */
public class DongleCheckTest extends NbTestCase {

    public DongleCheckTest(String name) {
        super(name);
    }

    @Override
    protected void setUp() throws Exception {
        // the launcher points netbeans.home at the cluster that holds the module's release files
        System.setProperty("netbeans.home", new File("src/main/release").getAbsolutePath());
    }

    public void testKeysAreReadAtStartAndTheRefusingDongleGivesNone() {
        // restored() must run first, because the key map and keys are read there.
        new CoreModuleInstall().restored();

        assertEquals(Arrays.asList("Key 1"), DongleUtils.getKeyMap());
        assertFalse(DongleUtils.isBigDongle());
        assertFalse(DongleUtils.isSmallDonglePlus());
        // one key slot, and the dongle gave nothing for it
        assertEquals(Collections.singletonList((byte[]) null), DongleUtils.getKeys());
    }

    public void testWatchdogShowsTheRefusalOverTheMainWindowUntilItStops() throws Exception {
        // The glass pane needs a real main window, so a headless run prints a skip and passes.
        if (GraphicsEnvironment.isHeadless()) {
            System.out.println("SKIPPED " + getName() + ": needs a display");
            return;
        }
        new DongleCheckerStart().run();

        // Allows up to 5 seconds for the first check to put the refusal up.
        Component glassPane = waitForGlassPane(true, 5000);
        assertTrue("the refusal is shown over the main window", glassPane instanceof DongleGlassPane);
        assertTrue(findLabelText((Container) glassPane).contains("HASP_HASP_NOT_FOUND"));
        // a later check keeps it there
        Thread.sleep(2500);
        assertTrue(glassPane.isVisible());

        new DongleCheckerStop().run();
        // hideGP clears the pane the last check left. During the 2.5 s pause that follows, a check
        // still running would show the pane again.
        DongleGlassPane.hideGP();
        waitForGlassPane(false, 5000);
        Thread.sleep(2500);
        assertFalse("no check runs after the stop", glassPane.isVisible());
    }

    private static Component waitForGlassPane(boolean visible, long timeout) throws Exception {
        long end = System.currentTimeMillis() + timeout;
        // A one-element array is used because the lambda cannot assign a local. invokeAndWait
        // returns only after the write is done on the event thread.
        Component[] glassPane = new Component[1];
        while (System.currentTimeMillis() < end) {
            SwingUtilities.invokeAndWait(() -> glassPane[0]
                    = ((RootPaneContainer) WindowManager.getDefault().getMainWindow()).getGlassPane());
            if (glassPane[0].isVisible() == visible) {
                return glassPane[0];
            }
            Thread.sleep(100);
        }
        // fail throws, so the return below is never reached.
        fail("glass pane visible should be " + visible);
        return null;
    }

    private static String findLabelText(Container container) {
        // Only direct children are searched, and the first JLabel wins. With no label, the empty
        // string makes the caller's contains check fail.
        for (Component c : container.getComponents()) {
            if (c instanceof JLabel) {
                return ((JLabel) c).getText();
            }
        }
        return "";
    }
}
