/*
 * Checks RBProjectFactory against two temporary folders, one holding a .rbtproject file and one
 * holding only a text file, through isProject, isProject2 and loadProject. Dialogs the factory
 * raises are captured by a recording DialogDisplayer registered through MockServices, so the test
 * can count them and check their message type.
 */
package com.velvefen.rbtool.project;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.netbeans.junit.MockServices;
import org.netbeans.junit.NbTestCase;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

/**
 * The project type. A folder holding a .rbtproject file is a project; opening it needs a
 * dongle key, and without one the factory reports the refusal and opens nothing.
 */
public class RBProjectFactoryTest extends NbTestCase {

    public RBProjectFactoryTest(String name) {
        super(name);
    }

    /**
     * Registered in setUp so the factory's notifications land in SHOWN instead of on screen.
     * notify answers OK, and createDialog throws, so any attempt to build a full dialog fails the
     * test.
     */
    public static final class RecordingDialogDisplayer extends DialogDisplayer {

        /**
         * Static and shared across tests, so setUp clears it before each one.
         */
        static final List<NotifyDescriptor> SHOWN = new ArrayList<>();

        @Override
        public Object notify(NotifyDescriptor descriptor) {
            SHOWN.add(descriptor);
            return NotifyDescriptor.OK_OPTION;
        }

        @Override
        public java.awt.Dialog createDialog(DialogDescriptor descriptor) {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    protected void setUp() throws Exception {
        MockServices.setServices(RecordingDialogDisplayer.class);
        RecordingDialogDisplayer.SHOWN.clear();
        // Each test starts with an empty work directory, so mkdirs and createNewFile return true.
        clearWorkDir();
    }

    public void testFolderWithProjectFileIsProjectButOpensOnlyWithKey() throws Exception {
        File dir = new File(getWorkDir(), "plant");
        File other = new File(getWorkDir(), "other");
        assertTrue(dir.mkdirs() && other.mkdirs());
        assertTrue(new File(dir, "plant.rbtproject").createNewFile());
        assertTrue(new File(other, "notes.txt").createNewFile());
        // FileUtil.toFileObject expects normalized files, so each path is normalized first.
        FileObject projectDir = FileUtil.toFileObject(FileUtil.normalizeFile(dir));
        FileObject otherDir = FileUtil.toFileObject(FileUtil.normalizeFile(other));

        RBProjectFactory factory = new RBProjectFactory();
        // The folder with the project file is recognised by both methods; the one with only
        // notes.txt is recognised by neither.
        assertTrue(factory.isProject(projectDir));
        assertNotNull(factory.isProject2(projectDir));
        assertFalse(factory.isProject(otherDir));
        assertNull(factory.isProject2(otherDir));

        // No dongle key decrypts the file: nothing is opened and an error is shown.
        assertNull(factory.loadProject(projectDir, null));
        // Running an empty task with invokeAndWait waits until tasks already queued on the event
        // thread have finished. That way a notification queued by loadProject is recorded before
        // it is counted.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(1, RecordingDialogDisplayer.SHOWN.size());
        assertEquals(NotifyDescriptor.ERROR_MESSAGE, RecordingDialogDisplayer.SHOWN.get(0).getMessageType());
    }
}
