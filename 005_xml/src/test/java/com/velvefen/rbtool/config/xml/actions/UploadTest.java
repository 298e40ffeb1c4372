/*
 * The tests cover uploads from UploadDialog to ring CPUs and from the project actions under
 * Actions/UploadToRingView to a gateway and a view device. Each TestDevice listens on a loopback
 * address and keeps its received files in its own folder. TestEnv installs dialog hooks, collects
 * messages and builds the configuration and project. upload() runs the dialog's upload on a
 * separate thread and polls the first column of the result table until an end row appears. The
 * tests then check device files, device property values and TestEnv.MESSAGES. canRun returns false
 * without a display, so no test runs headless.
 */
package com.velvefen.rbtool.config.xml.actions;

import com.velvefen.rbtool.config.xml.TestDevice;
import com.velvefen.rbtool.config.xml.TestEnv;
import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.core.utils.AESUtils;
import com.velvefen.ringbus.config.Configuration;
import com.velvefen.util.ZIPUtils;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import com.serotonin.bacnet4j.type.enumerated.BinaryPV;
import com.serotonin.bacnet4j.type.primitive.UnsignedInteger;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.netbeans.junit.NbTestCase;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.ContextAwareAction;
import org.openide.util.lookup.Lookups;

/**
 * Uploads from the upload dialog to ring CPUs on loopback (all, or the users alone, which are
 * refused when more than the users differ from what the CPUs run) and from the project actions
 * of Actions/UploadToRingView to a gateway and to one RingView. The dialogs need a display.
 */
public class UploadTest extends NbTestCase {

    /**
     * Every device is stopped in tearDown; a test that stops one early removes it from this list
     * first.
     */
    private final List<TestDevice> devices = new ArrayList<>();

    public UploadTest(String name) {
        super(name);
    }

    @Override
    public boolean canRun() {
        return !GraphicsEnvironment.isHeadless();
    }

    @Override
    protected void setUp() throws Exception {
        clearWorkDir();
        // the devices' host keys are new in each test: they are known in this test's folder only
        System.setProperty("user.home", getWorkDirPath());
        TestEnv.install();
        // Reset so that an address hook left by runAction in an earlier test does not fill this
        // test's dialogs.
        TestEnv.beforeOk = null;
        // what Save All does is not part of these tests
        FileObject saveAll = FileUtil.createData(FileUtil.getConfigRoot(), "Actions/System/org-openide-actions-SaveAllAction.instance");
        // The registered instance becomes a do-nothing action, so looking up Save All yields this
        // object.
        saveAll.setAttribute("instanceCreate", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
            }
        });
    }

    @Override
    protected void tearDown() throws Exception {
        for (TestDevice d : devices) {
            d.stop();
        }
    }

    private TestDevice device(String ip, String model) throws Exception {
        // Each device keeps its files in a folder named after its address under the work
        // directory.
        TestDevice d = new TestDevice(ip, model, new File(getWorkDir(), ip));
        devices.add(d);
        return d;
    }

    /** Runs an upload in the dialog and returns its rows once it has ended. */
    private List<String> upload(RBProjectBase project, boolean all) throws Exception {
        UploadDialog dialog = new UploadDialog(project);
        Field f = UploadDialog.class.getDeclaredField("table");
        f.setAccessible(true);
        JTable table = (JTable) f.get(dialog);
        // upload runs on another thread so the test thread stays free to poll the table while it
        // works.
        Thread shown = new Thread(() -> dialog.upload(all));
        shown.start();
        List<String> rows = new ArrayList<>();
        // Polls for up to 1200 × 50 ms = 60 s. rows is rebuilt on each pass, so it holds the
        // latest table content, and the loop stops at either end row. String.valueOf turns an
        // empty cell into "null" instead of failing.
        for (int i = 0; i < 1200 && !rows.contains(Bundle.UPLOAD_ENDED_OK()) && !rows.contains(Bundle.UPLOAD_ENDED_ERR()); i++) {
            Thread.sleep(50);
            rows.clear();
            for (int r = 0; r < table.getRowCount(); r++) {
                rows.add(String.valueOf(table.getValueAt(r, 0)));
            }
        }
        Field worker = UploadDialog.class.getDeclaredField("thread");
        worker.setAccessible(true);
        ((Thread) worker.get(dialog)).join(10000);
        dialog.dispose();
        shown.join(10000);
        return rows;
    }

    /** Runs the project action of Actions/UploadToRingView with this name, sending to ip. */
    private void runAction(String name, RBProjectBase project, String ip) throws Exception {
        // The hook runs when the action's dialog is about to be accepted and types the address
        // into the panel. Reflection errors become an AssertionError so they fail the test instead
        // of passing silently.
        TestEnv.beforeOk = panel -> {
            try {
                Field f = panel.getClass().getDeclaredField("addressField");
                f.setAccessible(true);
                ((JTextField) f.get(panel)).setText(ip);
            } catch (ReflectiveOperationException ex) {
                throw new AssertionError(ex);
            }
        };
        // the folder's entries are shadows of the registered actions
        for (FileObject shadow : FileUtil.getConfigFile("Actions/UploadToRingView").getChildren()) {
            // Each shadow's originalFile attribute names the registered action, which is looked up
            // and matched by its display name.
            Action action = FileUtil.getConfigObject((String) shadow.getAttribute("originalFile"), Action.class);
            if (name.equals(action.getValue(Action.NAME))) {
                // as the menu item does, on the event thread
                javax.swing.SwingUtilities.invokeAndWait(() -> ((ContextAwareAction) action).createContextAwareInstance(Lookups.singleton(project)).actionPerformed(null));
                return;
            }
        }
        // Reached only when no action in the folder has this name.
        fail(name);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Waits up to 600 × 50 ms = 30 s; a failure prints the collected messages.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(TestEnv.MESSAGES.toString(), done.getAsBoolean());
    }

    private Configuration configuration() throws Exception {
        Configuration configuration = TestEnv.configuration(getWorkDir());
        new File(getWorkDir(), "test.rbtproject").createNewFile();
        return configuration;
    }

    public void testUsersOnlyUploadIsRefusedWhenMoreThanUsersDiffer() throws Exception {
        TestDevice hall = device("127.0.0.11", "CPU4.10-0001");
        TestDevice garage = device("127.0.0.12", "CPU21-0002");
        Configuration configuration = configuration();
        // the configuration the CPUs run
        for (TestDevice cpu : new TestDevice[]{hall, garage}) {
            // Each CPU's folder gets the configuration as it stands before the edits below, as the
            // configuration it is running.
            ZIPUtils.zip(cpu.file("configuration.zip"), configuration.getFile());
        }
        RBProjectBase project = TestEnv.project(getWorkDir(), configuration);

        // A new user and a renamed zone together mean more than the users differ, so a users-only
        // upload must end with an error and ask for a full upload.
        configuration.getUsers().add(TestEnv.user("night", false));
        configuration.getZones().get(0).setName("East");
        configuration.save();
        List<String> rows = upload(project, false);
        assertTrue(rows.toString(), rows.contains(Bundle.UPLOAD_ENDED_ERR()));
        assertTrue(TestEnv.MESSAGES.contains(Bundle.MSG_MUST_ALL()));
    }

    public void testFullUploadSendsEachRingItsConfiguration() throws Exception {
        TestDevice hall = device("127.0.0.11", "CPU4.10-0001");
        TestDevice garage = device("127.0.0.12", "CPU21-0002");
        Configuration configuration = configuration();
        RBProjectBase project = TestEnv.project(getWorkDir(), configuration);
        // the project file as a save leaves it
        File zip = new File(getWorkDir(), "project.zip");
        ZIPUtils.zip(zip, configuration.getFile());
        // Encrypted with the project key into the project file, so the upload has a project file
        // to send.
        AESUtils.encrypt(zip, project.getProjectFile(), project.getProjectKey());
        List<String> rows = upload(project, true);
        assertTrue(rows + " " + TestEnv.MESSAGES, rows.contains(Bundle.UPLOAD_ENDED_OK()));
        for (String name : new String[]{"users.xml", "zones.xml", "project.zip", "configuration.zip",
            "sysstatus.xml", "udbi.xml", "udmsi.xml", "alarms.xml", "auxiliary.xml", "elements.xml"}) {
            // Both rings must receive every one of these ten files.
            assertTrue(name, hall.file(name).isFile() && garage.file(name).isFile());
        }
        File sent = new File(getWorkDir(), "sent.zip");
        // Decrypting what hall received and comparing bytes shows the project file arrives
        // unchanged.
        AESUtils.decrypt(hall.file("project.zip"), sent, project.getProjectKey());
        assertTrue(Arrays.equals(Files.readAllBytes(zip.toPath()), Files.readAllBytes(sent.toPath())));
        // The element files differ between the two rings, so each ring gets its own and not a
        // shared copy.
        assertFalse(Arrays.equals(Files.readAllBytes(hall.file("elements.xml").toPath()), Files.readAllBytes(garage.file("elements.xml").toPath())));
        assertEquals(BinaryPV.active, hall.value(TestDevice.CLEAR_LOG));
    }

    public void testSwitchedRingsGoBackToNormalModeWhenAnotherIsInConfiguration() throws Exception {
        TestDevice hall = device("127.0.0.11", "CPU4.10-0001");
        TestDevice garage = device("127.0.0.12", "CPU21-0002");
        // Garage starts with RING_MODE 3. The upload is then expected to end with an error while
        // hall's RING_MODE ends at 1.
        garage.value(TestDevice.RING_MODE, new UnsignedInteger(3));
        List<String> rows = upload(TestEnv.project(getWorkDir(), configuration()), true);
        assertTrue(rows.toString(), rows.contains(Bundle.UPLOAD_ENDED_ERR()));
        assertEquals(new UnsignedInteger(1), hall.value(TestDevice.RING_MODE));
    }

    public void testUsersOnlyUploadIsAcceptedWhenOnlyUsersDiffer() throws Exception {
        TestDevice hall = device("127.0.0.11", "CPU4.10-0001");
        TestDevice garage = device("127.0.0.12", "CPU21-0002");
        Configuration configuration = configuration();
        for (TestDevice cpu : new TestDevice[]{hall, garage}) {
            ZIPUtils.zip(cpu.file("configuration.zip"), configuration.getFile());
        }
        // Only a user is added, with no other change, so the users-only upload is accepted.
        configuration.getUsers().add(TestEnv.user("night", false));
        configuration.save();
        List<String> rows = upload(TestEnv.project(getWorkDir(), configuration), false);
        assertTrue(rows + " " + TestEnv.MESSAGES, rows.contains(Bundle.UPLOAD_ENDED_OK()));
        for (TestDevice cpu : new TestDevice[]{hall, garage}) {
            assertTrue(new String(Files.readAllBytes(cpu.file("users.xml").toPath())).contains("night"));
            // No elements.xml on either CPU shows that only the user data was sent.
            assertFalse(cpu.file("elements.xml").exists());
        }
    }

    public void testGatewayUpload() throws Exception {
        TestDevice gw = device("127.0.0.21", "GW-0001");
        Configuration configuration = configuration();
        // The gateway in the configuration points at the same address as the device started above.
        configuration.getGateways().add(TestEnv.gateway("GW1", "127.0.0.21", 31));
        runAction(Bundle.CTL_UploadGWAction(), TestEnv.project(getWorkDir(), configuration), "127.0.0.21");
        // The upload counts as done when the gateway's RECONFIGURE value becomes active.
        waitFor(() -> BinaryPV.active.equals(gw.value(TestDevice.RECONFIGURE)));
        assertTrue(gw.file("elements.xml").isFile() && gw.file("users.xml").isFile());
    }

    public void testRetrySendsTheGatewayThatFailed() throws Exception {
        // No gateway device exists yet, so the first run cannot reach the configured gateway.
        device("127.0.0.11", "CPU4.10-0001");
        device("127.0.0.12", "CPU21-0002");
        Configuration configuration = configuration();
        configuration.getGateways().add(TestEnv.gateway("GW1", "127.0.0.21", 31));
        UploadDialog dialog = new UploadDialog(TestEnv.project(getWorkDir(), configuration));
        Field worker = UploadDialog.class.getDeclaredField("thread");
        worker.setAccessible(true);
        Thread shown = new Thread(() -> dialog.upload(true));
        shown.start();
        // the gateway is not on the network yet, so the upload ends after the rings with an error
        for (int i = 0; i < 200 && worker.get(dialog) == null; i++) {
            Thread.sleep(50);
        }
        ((Thread) worker.get(dialog)).join(60000);
        // The gateway device starts only after the first run has ended; the retry must reach it.
        TestDevice gw = device("127.0.0.21", "GW-0001");
        Field retry = UploadDialog.class.getDeclaredField("retryButton");
        retry.setAccessible(true);
        // The retry button is pressed on the event thread, and the second run is joined like the
        // first.
        javax.swing.SwingUtilities.invokeAndWait(() -> {
            try {
                ((javax.swing.JButton) retry.get(dialog)).doClick();
            } catch (IllegalAccessException ex) {
                throw new AssertionError(ex);
            }
        });
        ((Thread) worker.get(dialog)).join(60000);
        dialog.dispose();
        shown.join(10000);
        assertTrue(TestEnv.MESSAGES.toString(), gw.file("elements.xml").isFile() && gw.file("users.xml").isFile());
        assertEquals(BinaryPV.active, gw.value(TestDevice.RECONFIGURE));
    }

    public void testUploadToOneRingView() throws Exception {
        TestDevice rv = device("127.0.0.31", "RV-0001");
        runAction(org.openide.util.NbBundle.getMessage(com.velvefen.rbtool.bacnet.actions.ringview.UploadToRingViewAction.class, "ACTION_SEND"),
                TestEnv.project(getWorkDir(), configuration()), "127.0.0.31");
        // The upload counts as done once users.rbproject is on the device and its RING_MODE is 1.
        waitFor(() -> rv.file("users.rbproject").isFile() && new UnsignedInteger(1).equals(rv.value(TestDevice.RING_MODE)));
        assertTrue(rv.file("configuration.rbproject").isFile() && rv.file("configuration.zip").isFile());
    }

    public void testRingViewWithAnotherHostKeyIsRefusedAndLeftInNormalMode() throws Exception {
        TestDevice rv = device("127.0.0.31", "RV-0001");
        RBProjectBase project = TestEnv.project(getWorkDir(), configuration());
        String send = org.openide.util.NbBundle.getMessage(com.velvefen.rbtool.bacnet.actions.ringview.UploadToRingViewAction.class, "ACTION_SEND");
        runAction(send, project, "127.0.0.31");
        // The first send must succeed so that this device's host key is stored in the work-folder
        // home.
        waitFor(() -> rv.file("users.rbproject").isFile());
        // Index 0 is this test's only device; removing it also keeps tearDown from stopping it a
        // second time.
        devices.remove(0).stop();
        // another host at the address, with a key of its own
        TestDevice other = new TestDevice("127.0.0.31", "RV-0002", new File(getWorkDir(), "other"));
        devices.add(other);
        runAction(send, project, "127.0.0.31");
        // The second send is expected to report the changed host key and to leave the new device
        // at RING_MODE 1 without sending it any project file.
        waitFor(() -> TestEnv.MESSAGES.toString().contains("HostKey has been changed")
                && new UnsignedInteger(1).equals(other.value(TestDevice.RING_MODE)));
        assertFalse(other.file("users.rbproject").exists());
    }
}
