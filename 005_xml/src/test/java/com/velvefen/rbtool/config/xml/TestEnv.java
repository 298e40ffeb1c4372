/*
 * Supplies the platform services and data that this module's tests need. install registers a file
 * locator, a dialog displayer and a project information provider as mock services. The displayer
 * appends every message to MESSAGES and answers questions itself, running beforeOk before it
 * presses OK. configuration builds a configuration from CSV resources, saves it and loads it
 * again. project wraps that configuration in a dynamic proxy of RBProjectBase. user and gateway
 * build the entities tests add, and cancelFileChoosers dismisses file choosers that would
 * otherwise block.
 */
package com.velvefen.rbtool.config.xml;

import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.ringbus.config.Configuration;
import com.velvefen.ringbus.config.Gateway;
import com.velvefen.ringbus.config.User;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;

import org.netbeans.junit.MockServices;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileUtil;
import org.openide.modules.InstalledFileLocator;
import org.openide.util.Lookup;

/**
 * What the tests put around the code: the installed files of this module, dialogs that answer OK
 * and keep their messages, and a project that holds a configuration built by the test.
 */
public class TestEnv {

    /**
     * Filled by Dialogs from any thread and read by tests while uploads run, hence copy-on-write.
     * Only install clears it.
     */
    public static final List<String> MESSAGES = new CopyOnWriteArrayList<>();
    /** Fills in the dialog's panel before OK is pressed. */
    public static java.util.function.Consumer<Object> beforeOk;

    /**
     * Call this at the start of each test. setServices replaces the default lookup's services with
     * these three classes, and the messages of earlier tests are dropped. beforeOk is left as it
     * is.
     */
    public static void install() {
        MESSAGES.clear();
        MockServices.setServices(Locator.class, Dialogs.class, Information.class);
    }

    /** The project as the project type presents it, behind the licence check. */
    public static RBProjectBase project(File dir, Configuration configuration) {
        // Every call to getProjectKey returns this same 32-byte array, with each byte set to 0x5A,
        // so encryption in the code and in the test uses one key.
        byte[] key = new byte[32];
        Arrays.fill(key, (byte) 0x5A);
        // Each RBProjectBase method is answered by its name, and every name not listed returns
        // null. A method with a primitive return type therefore needs its own case, since null
        // cannot be unboxed.
        return (RBProjectBase) Proxy.newProxyInstance(TestEnv.class.getClassLoader(), new Class<?>[]{RBProjectBase.class}, (p, m, args) -> {
            switch (m.getName()) {
                case "getConfiguration":
                    return configuration;
                case "getProjectKey":
                    return key;
                case "getProjectDirectory":
                case "getWorkingDirectory":
                    // Both directories resolve to dir as a FileObject; toFileObject gives null
                    // when dir does not exist.
                    return FileUtil.toFileObject(dir);
                case "getProjectFile":
                    return new File(dir, "test.rbtproject");
                case "getProjectName":
                    return dir.getName();
                case "getLookup":
                    return Lookup.EMPTY;
                // Each ring gets its devices and the configuration's BACnet port, and then an
                // empty list of findings is returned.
                case "syntaxCheck":
                    // what the project's check prepares before the XML is written
                    configuration.getRings().forEach(ring -> {
                        ring.initDevices(configuration);
                        ring.setBACnetPort(configuration.getBACnetPort());
                    });
                    return new ArrayList<>();
                // hashCode and equals use identity, so the proxy can live in hashed collections
                // and equals only itself.
                case "hashCode":
                    return System.identityHashCode(p);
                case "equals":
                    return p == args[0];
                case "toString":
                    return dir.getName();
                default:
                    return null;
            }
        });
    }

    /** A configuration made from the CSV files of the test, with two users, saved in dir and loaded again. */
    public static Configuration configuration(File dir) throws Exception {
        File csv = new File(dir, "csv");
        csv.mkdirs();
        // Copies each file named by Configuration.CSV_FILES from the test resources beside this
        // class into dir/csv, replacing earlier copies. A missing resource gives a null stream,
        // and Files.copy then throws.
        for (String name : Configuration.CSV_FILES) {
            try (java.io.InputStream in = TestEnv.class.getResourceAsStream("csv/" + name)) {
                java.nio.file.Files.copy(in, new File(csv, name).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Configuration configuration = Configuration.createConfigurationFromCsvFiles(csv);
        // admin is a system user and guard is not. Both lists are mutable so that tests can add
        // users and zones later.
        configuration.setUsers(new ArrayList<>(Arrays.asList(user("admin", true), user("guard", false))));
        // guard is limited to the first zone. The subList is copied into a new list so that it
        // stops sharing the zone list.
        configuration.getUsers().get(1).setZones(new ArrayList<>(configuration.getZones().subList(0, 1)));
        configuration.setFile(new File(dir, "test.rbproject"));
        // Writes test.rbproject into dir, and load then reads that file back.
        configuration.save();
        // as a project holds it once opened
        return Configuration.load(configuration.getFile());
    }

    public static User user(String name, boolean system) {
        User user = new User();
        user.setUsername(name);
        user.setPassword("0c9669ec677a29edba9daea8a68227df");
        user.setSystem(system);
        // The reset right follows the system flag, while command and report rights are always
        // granted.
        user.setReset(system);
        user.setCommand(true);
        user.setReport(true);
        return user;
    }

    public static Gateway gateway(String name, String ip, int instance) {
        Gateway gateway = new Gateway();
        gateway.setName(name);
        gateway.setIP(ip);
        gateway.setInstanceId(instance);
        return gateway;
    }

    /** The display name of a project, as the project UI gives it. */
    public static class Information implements org.netbeans.spi.project.ProjectInformationProvider {

        @Override
        public org.netbeans.api.project.ProjectInformation getProjectInformation(org.netbeans.api.project.Project project) {
            return new org.netbeans.api.project.ProjectInformation() {
                public String getName() {
                    // Both the name and the display name are the project folder's name.
                    return project.getProjectDirectory().getName();
                }

                public String getDisplayName() {
                    return getName();
                }

                public javax.swing.Icon getIcon() {
                    return null;
                }

                public org.netbeans.api.project.Project getProject() {
                    return project;
                }

                public void addPropertyChangeListener(java.beans.PropertyChangeListener listener) {
                }

                public void removePropertyChangeListener(java.beans.PropertyChangeListener listener) {
                }
            };
        }
    }

    /**
     * With a display, the file chooser that offers to save an error report is cancelled as soon
     * as it shows; the returned thread ends when interrupted.
     */
    public static Thread cancelFileChoosers() {
        // Scans all windows every 100 ms. A showing JDialog whose first content component is a
        // JFileChooser gets cancelSelection, queued on the event thread.
        Thread closer = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                for (java.awt.Window w : java.awt.Window.getWindows()) {
                    if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
                            && ((JDialog) w).getContentPane().getComponent(0) instanceof javax.swing.JFileChooser) {
                        javax.swing.JFileChooser chooser = (javax.swing.JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
                        javax.swing.SwingUtilities.invokeLater(chooser::cancelSelection);
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                    return;
                }
            }
        });
        // As a daemon, a closer that nobody interrupts does not keep the JVM alive.
        closer.setDaemon(true);
        closer.start();
        return closer;
    }

    public static class Locator extends InstalledFileLocator {

        @Override
        public File locate(String relativePath, String codeNameBase, boolean localized) {
            // This module's files come from its own release folder, and a missing file gives null.
            // Every other module always gets a path, whether or not the file exists.
            if (codeNameBase.equals("com.velvefen.rbtool.config.xml")) {
                File f = new File("src/main/release", relativePath);
                return f.exists() ? f.getAbsoluteFile() : null;
            }
            // the service key that the core module ships
            return new File("../006_core/src/main/release", relativePath).getAbsoluteFile();
        }
    }

    public static class Dialogs extends DialogDisplayer {

        @Override
        public Object notify(NotifyDescriptor descriptor) {
            MESSAGES.add(String.valueOf(descriptor.getMessage()));
            // A descriptor with a button listener goes through three steps. beforeOk receives the
            // message, the listener is fired with OK_OPTION as the event source, and the value the
            // listener left is returned.
            if (descriptor instanceof DialogDescriptor && ((DialogDescriptor) descriptor).getButtonListener() != null) {
            if (beforeOk != null) {
                beforeOk.accept(descriptor.getMessage());
            }
                ((DialogDescriptor) descriptor).getButtonListener().actionPerformed(new ActionEvent(NotifyDescriptor.OK_OPTION, 0, null));
                return descriptor.getValue();
            }
            return descriptor.getOptionType() == NotifyDescriptor.YES_NO_OPTION ? NotifyDescriptor.YES_OPTION : NotifyDescriptor.OK_OPTION;
        }

        @Override
        public void notifyLater(NotifyDescriptor descriptor) {
            MESSAGES.add(String.valueOf(descriptor.getMessage()));
        }

        @Override
        public Dialog createDialog(DialogDescriptor descriptor) {
            // The descriptor is ignored, and the dialog returned is empty.
            return new JDialog();
        }
    }
}
