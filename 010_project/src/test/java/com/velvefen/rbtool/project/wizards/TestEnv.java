package com.velvefen.rbtool.project.wizards;

import com.velvefen.rbtool.core.dongle.utils.DongleUtils;
import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.fb.utils.FBUtils;
import com.velvefen.ringbus.config.Configuration;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.mockito.Mockito;
import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.junit.MockServices;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.modules.InstalledFileLocator;
import org.openide.util.Lookup;

/**
 * What the tests put around the code of this module: the installed files the program finds at
 * start, dialogs that answer OK (or Yes) and keep their texts, and the opened project as a test
 * double holding a configuration the test builds (opening a real one needs a dongle key).
 */
public final class TestEnv {

    /** Texts of the dialogs shown, in order. */
    public static final List<String> MESSAGES = new CopyOnWriteArrayList<>();

    private static final File KEYS = new File(System.getProperty("java.io.tmpdir"), "rbtool-test-keys");

    private TestEnv() {
    }

    /** As at start of the program; the stand-in dongle refuses every login, so no key is read. */
    public static void install() throws Exception {
        MESSAGES.clear();
        MockServices.setServices(Locator.class, Dialogs.class);
        KEYS.mkdirs();
        File keyMap = new File(KEYS, "key_map");
        if (!keyMap.exists()) {
            Files.writeString(keyMap.toPath(), "Key A\n");
        }
        DongleUtils.loadKeys();
        // the platform's Save All, which the export actions run first
        if (FileUtil.getConfigObject("Actions/System/org-openide-actions-SaveAllAction.instance", Object.class) == null) {
            FileObject fo = FileUtil.createData(FileUtil.getConfigRoot(), "Actions/System/org-openide-actions-SaveAllAction.instance");
            fo.setAttribute("instanceCreate", new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                }
            });
        }
    }

    /** The CSV files of the tests in a folder of their own. */
    public static File csvFolder(File folder) throws Exception {
        folder.mkdirs();
        for (String name : Configuration.CSV_FILES) {
            try (InputStream in = TestEnv.class.getResourceAsStream("csv/" + name)) {
                Files.copy(in, new File(folder, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return folder;
    }

    public static Configuration configuration(File dir) throws Exception {
        return Configuration.createConfigurationFromCsvFiles(csvFolder(new File(dir, "csv")));
    }

    /** The function blocks of the configuration in dir/fb, made as the CSV import makes them. */
    public static void functionBlocks(Configuration c, File dir) throws Exception {
        ProgressHandle[] h = new ProgressHandle[5];
        for (int i = 0; i < h.length; i++) {
            h[i] = ProgressHandle.createHandle("fb");
            h[i].start(100);
        }
        FileObject fb = FBUtils.createFunctionBlocksFromCSV(c, h[0], h[1], h[2], h[3], h[4]);
        fb.copy(FileUtil.toFileObject(FileUtil.normalizeFile(dir)), "fb", null);
        for (ProgressHandle p : h) {
            p.finish();
        }
    }

    /** The opened project named after dir, with dir as its working folder. */
    public static RBProject project(File dir, Configuration c) {
        dir.mkdirs();
        FileObject fo = FileUtil.toFileObject(FileUtil.normalizeFile(dir));
        RBProject p = Mockito.mock(RBProject.class);
        Mockito.when(p.getProjectDirectory()).thenReturn(fo);
        Mockito.when(p.getWorkingDirectory()).thenReturn(fo);
        Mockito.when(p.getProjectName()).thenReturn(dir.getName());
        Mockito.when(p.getLookup()).thenReturn(Lookup.EMPTY);
        Mockito.when(p.getConfiguration()).thenReturn(c);
        Mockito.when(p.getEditableConfiguration()).thenReturn(c);
        Mockito.when(p.getEditableRings()).thenReturn(c.getRings());
        Mockito.when(p.getEditableZones()).thenReturn(c.getZones());
        Mockito.when(p.getEditableElements()).thenReturn(c.getElements());
        Mockito.when(p.getEditableAlarms()).thenReturn(c.getAlarms());
        Mockito.when(p.getEditableAuxiliaryElements()).thenReturn(c.getAuxiliaryElements());
        Mockito.when(p.getEditableBacnetElements()).thenReturn(c.getBacnetElements());
        Mockito.when(p.getEditableBacnetBinaryObjects()).thenReturn(c.getBacnetBinaryObjects());
        Mockito.when(p.getEditableBacnetMultistateObjects()).thenReturn(c.getBacnetMultistateObjects());
        Mockito.when(p.getEditableRingViews()).thenReturn(c.getRingViews());
        Mockito.when(p.getEditableGateways()).thenReturn(c.getGateways());
        Mockito.when(p.getEditableUsers()).thenReturn(c.getUsers());
        Mockito.when(p.getRingsTableCustomColumns()).thenReturn(c.getRingsTableCustomColumns());
        Mockito.when(p.getElementsTableCustomColumns()).thenReturn(c.getElementsTableCustomColumns());
        Mockito.when(p.getAlarmsTableCustomColumns()).thenReturn(c.getAlarmsTableCustomColumns());
        Mockito.when(p.getZonesTableCustomColumns()).thenReturn(c.getZonesTableCustomColumns());
        Mockito.when(p.getBacnetBinaryObjectsTableCustomColumns()).thenReturn(c.getBacnetBinaryObjectsTableCustomColumns());
        Mockito.when(p.getBacnetMultistateObjectsTableCustomColumns()).thenReturn(c.getBacnetMultistateObjectsTableCustomColumns());
        Mockito.when(p.getRingViewsTableCustomColumns()).thenReturn(c.getRingViewsTableCustomColumns());
        Mockito.when(p.getGatewaysTableCustomColumns()).thenReturn(c.getGatewaysTableCustomColumns());
        Mockito.when(p.getUsersTableCustomColumns()).thenReturn(c.getUsersViewsTableCustomColumns());
        return p;
    }

    /** The file choosers and dialogs of the exports need a display (Xvfb in CI). */
    public static boolean noDisplay(String test) {
        if (java.awt.GraphicsEnvironment.isHeadless()) {
            System.out.println("SKIPPED " + test + ": no display (java.awt.headless)");
            return true;
        }
        return false;
    }

    /** Waits for the file chooser the code opens and picks file in it, as a user would. */
    public static Thread choose(File file) {
        Thread t = new Thread(() -> {
            for (int i = 0; i < 400; i++) {
                for (Window w : Window.getWindows()) {
                    JFileChooser chooser = w.isShowing() ? find(w, JFileChooser.class) : null;
                    if (chooser != null) {
                        SwingUtilities.invokeLater(() -> {
                            chooser.setSelectedFile(file);
                            chooser.approveSelection();
                        });
                        return;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ex) {
                    return;
                }
            }
        });
        t.setDaemon(true);
        t.start();
        return t;
    }

    public static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text a dialog shows, also when its message is a panel. */
    public static String text(Object message) {
        if (!(message instanceof Container)) {
            return String.valueOf(message);
        }
        StringBuilder sb = new StringBuilder();
        for (Component child : ((Container) message).getComponents()) {
            if (child instanceof JLabel) {
                sb.append(((JLabel) child).getText()).append('\n');
            } else if (child instanceof JTextComponent) {
                sb.append(((JTextComponent) child).getText()).append('\n');
            } else if (child instanceof Container) {
                sb.append(text(child));
            }
        }
        return sb.toString();
    }

    /** Waits until the condition holds, at most ten seconds. */
    public static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    public static class Locator extends InstalledFileLocator {

        @Override
        public File locate(String relativePath, String codeNameBase, boolean localized) {
            if ("com.velvefen.rbtool.project".equals(codeNameBase)) {
                File f = new File("src/main/release", relativePath).getAbsoluteFile();
                return f.exists() ? f : null;
            }
            if (relativePath.startsWith("keys/velvefen_rb4_service")) {
                // the SSH key the program signs in to a CPU with, as module core ships it
                return new File("../006_core/src/main/release", relativePath).getAbsoluteFile();
            }
            if (relativePath.startsWith("keys/")) {
                return new File(KEYS, relativePath.substring(5));
            }
            return null;
        }
    }

    public static class Dialogs extends DialogDisplayer {

        @Override
        public Object notify(NotifyDescriptor descriptor) {
            MESSAGES.add(text(descriptor.getMessage()));
            Object[] options = descriptor.getOptions();
            // the options are told apart by identity: YES and OK are both the number 0
            Object answer = options != null && Arrays.stream(options).anyMatch(o -> o == NotifyDescriptor.YES_OPTION)
                    ? NotifyDescriptor.YES_OPTION : NotifyDescriptor.OK_OPTION;
            if (descriptor instanceof DialogDescriptor && ((DialogDescriptor) descriptor).getButtonListener() != null) {
                ((DialogDescriptor) descriptor).getButtonListener().actionPerformed(new ActionEvent(answer, 0, null));
                return descriptor.getValue();
            }
            return answer;
        }

        @Override
        public void notifyLater(NotifyDescriptor descriptor) {
            MESSAGES.add(text(descriptor.getMessage()));
        }

        @Override
        public Dialog createDialog(DialogDescriptor descriptor) {
            return new JDialog();
        }
    }
}
