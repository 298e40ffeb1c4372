/*
 * Builds an opened-project double for the editor table tests and supplies the NetBeans services
 * those tests install: a ProjectFactory that returns registered doubles and a DialogDisplayer that
 * answers from a queue. open() loads the configuration, fills the fields the real RBProject
 * methods read, and registers the double in Projects.OPENED by its directory. Dialogs and Projects
 * keep static state across tests, so each test calls Dialogs.reset() in setUp. waitFor and shown()
 * let tests wait for work the editors post to other threads or to the event thread.
 */
package com.velvefen.rbtool.project.nodes.editors;

import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.RBProjectFiles;
import com.velvefen.ringbus.config.Configuration;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.mockito.Mockito;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.UndoRedo;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.lookup.InstanceContent;

/**
 * The state an opened project holds behind the dongle check: a configuration loaded from CSV
 * files, its editable copy, the working folder, the project properties, the undo manager and the modified flags. The
 * double is a Mockito mock whose own methods run on that state; no project file is read and no
 * key is used.
 */
public final class OpenedProject {

    private OpenedProject() {
    }

    /**
     * Copies each CSV file named in Configuration.CSV_FILES from the csv resource folder next to
     * this class into folder, overwriting older copies; names without a resource are skipped, and
     * the configuration is then loaded from whatever is there.
     */
    public static Configuration configuration(File folder) throws Exception {
        folder.mkdirs();
        for (String name : Configuration.CSV_FILES) {
            try (InputStream in = OpenedProject.class.getResourceAsStream("csv/" + name)) {
                if (in != null) {
                    Files.copy(in, new File(folder, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        return Configuration.createConfigurationFromCsvFiles(folder);
    }

    /** A project named "plant" in projectDir, holding the configuration loaded from the CSV files. */
    public static RBProject open(File projectDir) throws Exception {
        projectDir.mkdirs();
        // Sibling folders of projectDir hold the CSV files and the working folder: for .../plant
        // they are .../plant-csv and .../plant-work.
        Configuration configuration = configuration(new File(projectDir.getParentFile(), projectDir.getName() + "-csv"));
        // A Mockito mock never runs the RBProject constructor, so every field starts null; the
        // real methods work only because the calls below set each field they read, and a newly
        // read field needs its own set call.
        RBProject project = Mockito.mock(RBProject.class, Mockito.withSettings().defaultAnswer(Mockito.CALLS_REAL_METHODS));
        Properties properties = new Properties();
        properties.setProperty("name", "plant");
        set(project, "projectDir", FileUtil.toFileObject(FileUtil.normalizeFile(projectDir)));
        // the project file names the working folder, as after the project file has been unpacked
        File projectFile = new File(projectDir, "plant.rbtproject");
        File workDir = new File(projectDir.getParentFile(), projectDir.getName() + "-work");
        workDir.mkdirs();
        // the unpacked working folder holds the configuration and the project properties
        new File(workDir, "plant.rbproject").createNewFile();
        new File(workDir, "project.properties").createNewFile();
        set(project, "projectFile", projectFile);
        RBProjectFiles.updateWorkingDir(projectFile, FileUtil.toFileObject(FileUtil.normalizeFile(workDir)));
        set(project, "configuration", configuration);
        set(project, "editableConfiguration", configuration.clone());
        set(project, "properties", properties);
        set(project, "listeners", Collections.synchronizedList(new LinkedList<>()));
        set(project, "instanceContent", new InstanceContent());
        set(project, "modifiedNodes", new ArrayList<>());
        set(project, "undoRedoManager", new UndoRedo.Manager());
        // Keyed by the directory the project itself reports, so Projects.loadProject hands this
        // same double to the editors that look the folder up.
        Projects.OPENED.put(project.getProjectDirectory(), project);
        return project;
    }

    private static void set(RBProject project, String name, Object value) throws Exception {
        // Looked up on RBProject itself: the mock's class is a generated subclass, and
        // getDeclaredField sees only fields declared by the class it is called on. A renamed field
        // fails here with NoSuchFieldException.
        Field field = RBProject.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(project, value);
    }

    /** The action the node editor hands its tables; it greys the toolbar while a cell is edited. */
    public static final javax.swing.Action NO_ACTION = new javax.swing.AbstractAction() {
        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
        }
    };

    /** Waits for work the editors post to other threads (compound undo and redo). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 checks 25 ms apart, about five seconds, then one last check before the test
        // fails.
        for (int i = 0; i < 200 && !holds(condition); i++) {
            Thread.sleep(25);
        }
        if (!holds(condition)) {
            throw new AssertionError("condition not reached");
        }
    }

    /** A condition that walks a list which the undo thread is still changing is not reached yet. */
    private static boolean holds(BooleanSupplier condition) {
        try {
            return condition.getAsBoolean();
        } catch (java.util.ConcurrentModificationException e) {
            return false;
        }
    }

    /** The message dialogs come later on the event thread; this lets them show. */
    public static List<NotifyDescriptor> shown() throws Exception {
        // An empty task waited for on the event thread runs after everything queued before it, so
        // dialogs posted earlier have reached Dialogs.notify. The list returned is the live SHOWN
        // list, not a copy.
        javax.swing.SwingUtilities.invokeAndWait(() -> { });
        return Dialogs.SHOWN;
    }

    /** Finds the opened project of a folder, as the project manager does for the editors. */
    public static final class Projects implements org.netbeans.spi.project.ProjectFactory {

        /**
         * Static and never cleared in this class; each open() adds its double under the project's
         * directory.
         */
        public static final java.util.Map<FileObject, RBProject> OPENED = new java.util.HashMap<>();

        @Override
        public boolean isProject(FileObject dir) {
            return OPENED.containsKey(dir);
        }

        @Override
        public org.netbeans.api.project.Project loadProject(FileObject dir, org.netbeans.spi.project.ProjectState state) {
            return OPENED.get(dir);
        }

        @Override
        public void saveProject(org.netbeans.api.project.Project project) {
        }
    }

    /** Finds the first component of a type in a dialog's panel. */
    public static <C extends Component> C find(Object panel, Class<C> type) {
        // Depth first: the object itself if it matches, else the first match among its children in
        // order; null when none matches.
        if (type.isInstance(panel)) {
            return type.cast(panel);
        }
        if (panel instanceof Container) {
            for (Component child : ((Container) panel).getComponents()) {
                C found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Answers the dialogs in turn: each queued answer fills the dialog and returns the chosen
     * option; an unexpected dialog is recorded and answered with OK.
     */
    public static final class Dialogs extends DialogDisplayer {

        /**
         * Answers are taken first in, first out, one per dialog; when none is queued the dialog
         * gets OK.
         */
        public static final Deque<Function<NotifyDescriptor, Object>> ANSWERS = new ArrayDeque<>();
        public static final List<NotifyDescriptor> SHOWN = new ArrayList<>();

        public static void reset() {
            ANSWERS.clear();
            SHOWN.clear();
        }

        @Override
        public Object notify(NotifyDescriptor descriptor) {
            // Every dialog is recorded, whether an answer was queued or not, so tests can check
            // what was shown and in which order.
            SHOWN.add(descriptor);
            Function<NotifyDescriptor, Object> answer = ANSWERS.poll();
            return answer == null ? NotifyDescriptor.OK_OPTION : answer.apply(descriptor);
        }

        /** Presses OK as the dialog would: its button listener hears it, then OK is returned. */
        public static Object ok(NotifyDescriptor descriptor) {
            // The event's source is OK_OPTION, the value a DialogDescriptor button listener sees
            // when OK is pressed.
            if (descriptor instanceof DialogDescriptor && ((DialogDescriptor) descriptor).getButtonListener() != null) {
                ((DialogDescriptor) descriptor).getButtonListener().actionPerformed(
                        new java.awt.event.ActionEvent(NotifyDescriptor.OK_OPTION, 0, null));
            }
            return NotifyDescriptor.OK_OPTION;
        }

        @Override
        public java.awt.Dialog createDialog(DialogDescriptor descriptor) {
            // Any code path that asks for a real dialog window fails the test here instead of
            // opening one.
            throw new UnsupportedOperationException();
        }
    }
}
