/*
 * Checks when the changelog dialog appears. RecordingDisplayer, installed as the DialogDisplayer
 * service, collects every descriptor instead of showing it, and the tests read its text back out
 * of the message component. The startup path runs through ChangelogRunnable with a stored
 * appVersion that differs from the current one. The on-demand path runs through the action found
 * under the Help menu folder. Both may hand the dialog to the event thread, so each test waits for
 * that queue before counting.
 */
package com.velvefen.rbtool.auc.changelog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.netbeans.junit.MockServices;
import org.netbeans.junit.NbTestCase;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.NbPreferences;

/**
 * The changelog shows once after a version change; it shows on demand from Help.
 */
public class ChangelogTest extends NbTestCase {

    public ChangelogTest(String name) {
        super(name);
    }

    /** Records the dialogs instead of showing them. */
    public static final class RecordingDisplayer extends DialogDisplayer {

        /**
         * Static because the lookup, not the test, creates the service instance. setUp clears it
         * so every test counts from zero.
         */
        static final List<NotifyDescriptor> SHOWN = new ArrayList<>();

        @Override
        public Object notify(NotifyDescriptor descriptor) {
            SHOWN.add(descriptor);
            // Answering OK lets code that waits for the user carry on as if the dialog had been
            // closed.
            return NotifyDescriptor.OK_OPTION;
        }

        @Override
        public void notifyLater(NotifyDescriptor descriptor) {
            SHOWN.add(descriptor);
        }

        @Override
        public Dialog createDialog(DialogDescriptor descriptor) {
            // Fails any code that builds a custom dialog, so the changelog must come through
            // notify or notifyLater to be recorded.
            throw new UnsupportedOperationException();
        }
    }

    @Override
    protected void setUp() throws Exception {
        // MockServices puts this class in the default lookup, where DialogDisplayer.getDefault()
        // finds it.
        MockServices.setServices(RecordingDisplayer.class);
        RecordingDisplayer.SHOWN.clear();
    }

    public void testChangelogShowsOnceAfterAVersionChange() throws Exception {
        Preferences prefs = NbPreferences.forModule(ChangelogRunnable.class);
        // An older stored version makes this run count as a version change.
        prefs.put("appVersion", "1.4.0");

        new ChangelogRunnable().run();
        // An empty event-thread task returns only after everything queued before it has run, such
        // as a dialog posted by the runnable.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(1, RecordingDisplayer.SHOWN.size());
        assertChangelog(RecordingDisplayer.SHOWN.get(0));
        // The run stores the current version, 1.4.1, which is why the second run below shows
        // nothing.
        assertEquals("1.4.1", prefs.get("appVersion", null));

        new ChangelogRunnable().run();
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("not again for the same version", 1, RecordingDisplayer.SHOWN.size());
    }

    public void testChangelogOnDemandFromTheHelpMenu() throws Exception {
        Action action = null;
        for (FileObject item : FileUtil.getConfigFile("Menu/Help").getChildren()) {
            // Help menu entries are shadow files whose originalFile attribute points at the
            // action's instance file; getConfigObject then creates the action from it.
            String original = (String) item.getAttribute("originalFile");
            if (original != null && original.endsWith("com-velvefen-rbtool-auc-changelog-ChangelogAction.instance")) {
                action = FileUtil.getConfigObject(original, Action.class);
            }
        }
        assertNotNull("Help > Changelog", action);
        assertEquals("Changelog", action.getValue(Action.NAME));

        Action menuAction = action;
        // menu items run on the event thread
        SwingUtilities.invokeAndWait(() -> menuAction.actionPerformed(
                new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null)));
        assertEquals(1, RecordingDisplayer.SHOWN.size());
        assertChangelog(RecordingDisplayer.SHOWN.get(0));
    }

    private static void assertChangelog(NotifyDescriptor descriptor) {
        assertEquals("Changelog", descriptor.getTitle());
        // The message is a component tree rather than a string, so its label texts are gathered to
        // find the version.
        String text = labelText((Container) descriptor.getMessage());
        assertTrue(text, text.contains("1.4.1"));
    }

    private static String labelText(Container container) {
        StringBuilder sb = new StringBuilder();
        for (Component c : container.getComponents()) {
            // A JLabel is itself a Container, so labels are tested first. Other containers are
            // searched depth first, and their label texts are joined with no separator.
            if (c instanceof JLabel && ((JLabel) c).getText() != null) {
                sb.append(((JLabel) c).getText());
            } else if (c instanceof Container) {
                sb.append(labelText((Container) c));
            }
        }
        return sb.toString();
    }
}
