package com.velvefen.rbtool.config.xml.actions;

import com.velvefen.rbtool.config.xml.TestDevice;
import com.velvefen.rbtool.config.xml.TestEnv;
import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.ringbus.config.Configuration;
import com.velvefen.util.ZIPUtils;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JTable;

import org.netbeans.junit.NbTestCase;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.modules.InstalledFileLocator;

/**
 * Uploads from the upload dialog to ring CPUs on loopback: the users alone are refused when more
 * than the users differ from what the CPUs run. The dialog needs a display.
 */
public class UploadTest extends NbTestCase {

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
        TestEnv.install();
        File key = InstalledFileLocator.getDefault().locate("keys/velvefen_rb4_service", "com.velvefen.rbtool.core", false);
        TestDevice.serviceKey(key);
        // what Save All does is not part of these tests
        FileObject saveAll = FileUtil.createData(FileUtil.getConfigRoot(), "Actions/System/org-openide-actions-SaveAllAction.instance");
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
        Thread shown = new Thread(() -> dialog.upload(all));
        shown.start();
        List<String> rows = new ArrayList<>();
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
            ZIPUtils.zip(cpu.file("configuration.zip"), configuration.getFile());
        }
        RBProjectBase project = TestEnv.project(getWorkDir(), configuration);

        configuration.getUsers().add(TestEnv.user("night", false));
        configuration.getZones().get(0).setName("East");
        configuration.save();
        List<String> rows = upload(project, false);
        assertTrue(rows.toString(), rows.contains(Bundle.UPLOAD_ENDED_ERR()));
        assertTrue(TestEnv.MESSAGES.contains(Bundle.MSG_MUST_ALL()));
    }
}
