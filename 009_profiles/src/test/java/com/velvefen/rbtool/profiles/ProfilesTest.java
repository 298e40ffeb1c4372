/*
 * Drives the profiles module end to end against a project built as a dynamic proxy of
 * RBProjectBase over a temporary work folder. setUp registers NameTypingDisplayer as the dialog
 * service, creates work/profiles and an empty Plant.rbproject file, opens the proxy project and
 * makes sure the Save action exists in the layer; tearDown closes the project. The tests create
 * profiles through the node's new type, edit and save one in its TopComponent, run the
 * layer-registered context actions and check where custom columns are placed. Tests that show
 * Swing components return early when there is no display.
 */
package com.velvefen.rbtool.profiles;

import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.profiles.filetype.ProfileTopComponent;
import com.velvefen.rbtool.profiles.model.Profile;
import com.velvefen.rbtool.profiles.nodes.ProfilesNode;
import com.velvefen.rbtool.profiles.tables.TablesManager;
import com.velvefen.ringbus.config.columns.CustomColumnsHandler;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.netbeans.api.actions.Savable;
import org.netbeans.api.project.Project;
import org.netbeans.api.project.ui.OpenProjects;
import org.netbeans.junit.MockServices;
import org.netbeans.junit.NbTestCase;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.util.ContextAwareAction;
import org.openide.util.lookup.Lookups;
import org.oxbow.swingbits.list.ICheckListModel;

/**
 * Column-visibility profiles of a project, created from the Profiles node, edited,
 * activated and deleted. The project is a stand-in for RBProject that keeps its profile name.
 */
public class ProfilesTest extends NbTestCase {

    /** Types the name into the new-profile dialog and presses OK when the dialog allows it. */
    public static final class NameTypingDisplayer extends DialogDisplayer {

        /**
         * Name typed into the next dialog; each test sets it before a creation.
         */
        static String name;
        /**
         * Error line of the dialog, read right after the name is typed, so it holds the refusal of
         * a taken name.
         */
        static String refusal;

        /**
         * Acts as the user, synchronously: it fills in the first text field of the message panel,
         * records the error line, and picks OK only if the descriptor is valid. The value is set
         * and the button listener is called by hand because no real dialog exists to do it. The
         * caller gets OK_OPTION or CANCEL_OPTION back.
         */
        @Override
        public Object notify(NotifyDescriptor descriptor) {
            DialogDescriptor dd = (DialogDescriptor) descriptor;
            findTextField((Container) dd.getMessage()).setText(name);
            refusal = dd.getNotificationLineSupport().getErrorMessage();
            Object pressed = dd.isValid() ? DialogDescriptor.OK_OPTION : DialogDescriptor.CANCEL_OPTION;
            dd.setValue(pressed);
            dd.getButtonListener().actionPerformed(new ActionEvent(pressed, ActionEvent.ACTION_PERFORMED, null));
            return dd.getValue();
        }

        /**
         * Deferred notifications are dropped without being shown.
         */
        @Override
        public void notifyLater(NotifyDescriptor descriptor) {
        }

        @Override
        public Dialog createDialog(DialogDescriptor descriptor) {
            // No code path here is expected to build a real dialog, so this call fails loudly.
            throw new UnsupportedOperationException();
        }
    }

    /**
     * The work folder, returned by the proxy as both the working and the project directory.
     */
    private FileObject workDir;
    /** held as the project's recursive listener holds it, so the folder keeps its listeners */
    private FileObject profilesFolder;
    /**
     * One-element array so the proxy's lambda can change the active profile name; null means no
     * profile is active.
     */
    private String[] profile;
    private RBProjectBase project;

    public ProfilesTest(String name) {
        super(name);
    }

    @Override
    protected void setUp() throws Exception {
        // Cleared first so that profiles from an earlier test do not remain.
        clearWorkDir();
        // From here on, DialogDisplayer.getDefault resolves to NameTypingDisplayer through the
        // default lookup.
        MockServices.setServices(NameTypingDisplayer.class);
        File dir = new File(getWorkDir(), "work");
        new File(dir, "profiles").mkdirs();
        new File(dir, "Plant.rbproject").createNewFile();
        // toFileObject needs a normalized file, hence normalizeFile.
        workDir = FileUtil.toFileObject(FileUtil.normalizeFile(dir));
        profilesFolder = workDir.getFileObject("profiles");
        profile = new String[1];
        // Answers calls by method name. getLookup holds the proxy itself, and equals and hashCode
        // use identity so that the open-projects list can tell it apart.
        project = (RBProjectBase) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{RBProjectBase.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getWorkingDirectory":
                        case "getProjectDirectory":
                            return workDir;
                        case "getProjectName":
                            return "Plant";
                        case "getProfile":
                            return profile[0];
                        case "applyProfile":
                            // Keeps the primary file's name without its extension, so
                            // Offices.profile becomes Offices; null clears it, which matches what
                            // DeactivateAction compares.
                            profile[0] = args[0] == null ? null : ((DataObject) args[0]).getPrimaryFile().getName();
                            return null;
                        case "getEditableAlarms":
                            return Collections.emptyList();
                        case "getLookup":
                            return Lookups.singleton(proxy);
                        case "equals":
                            return proxy == args[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        default:
                            // Every getter whose name ends in CustomColumns returns a fresh, empty
                            // CustomColumnsHandler; all other methods return null.
                            return method.getName().endsWith("CustomColumns") ? new CustomColumnsHandler() : null;
                    }
                });
        // Opened without UI so the profiles code sees it among the open projects.
        OpenProjects.getDefault().open(new Project[]{project}, false);
        // the platform's Save action, which the profile editor binds to Ctrl+S
        String save = "Actions/System/org-openide-actions-SaveAction.instance";
        // Added only when the layer lacks it; the instance is the SaveAction singleton.
        if (FileUtil.getConfigFile(save) == null) {
            FileUtil.createData(FileUtil.getConfigRoot(), save).setAttribute("instanceCreate",
                    org.openide.util.actions.SystemAction.get(org.openide.actions.SaveAction.class));
        }
    }

    @Override
    protected void tearDown() throws Exception {
        OpenProjects.getDefault().close(new Project[]{project});
    }

    public void testCreateProfileFromTheProfilesNodeRefusesATakenName() throws Exception {
        if (skipWithoutDisplay()) {
            return;
        }
        ProfilesNode node = new ProfilesNode(project);
        NameTypingDisplayer.name = "Offices";
        // invokeAndWait runs the node and its dialog on the event thread and returns only when the
        // creation is done.
        SwingUtilities.invokeAndWait(() -> create(node));
        FileObject created = workDir.getFileObject("profiles/Offices.profile");
        assertNotNull(created);
        assertNotNull("the new profile is a readable profile", Profile.readFromFile(FileUtil.toFile(created)));
        // getNodesCount(true) waits for the children to be computed, so the count is exact right
        // after creation.
        assertEquals(1, node.getChildren().getNodesCount(true));

        // The same name again: the dialog shows its error, the displayer presses CANCEL and no
        // second file appears.
        NameTypingDisplayer.name = "Offices";
        SwingUtilities.invokeAndWait(() -> create(node));
        assertEquals("A profile with this name already exists.", NameTypingDisplayer.refusal);
        assertEquals(1, workDir.getFileObject("profiles").getChildren().length);
    }

    public void testColumnVisibilityIsSavedAndReadBack() throws Exception {
        if (skipWithoutDisplay()) {
            return;
        }
        DataObject dataObject = newProfile("Service");
        ProfileTopComponent[] tc = new ProfileTopComponent[1];
        SwingUtilities.invokeAndWait(() -> {
            // Opening through OpenCookie shows the ProfileTopComponent, which is then picked out
            // of the opened TopComponents.
            dataObject.getLookup().lookup(org.openide.cookies.OpenCookie.class).open();
            tc[0] = (ProfileTopComponent) org.openide.windows.TopComponent.getRegistry().getOpened().stream()
                    .filter(t -> t instanceof ProfileTopComponent).findFirst().get();
            // first tab: the rings table; row 0 is "(All)", the Name column is fixed and not listed
            ICheckListModel<?> rings = (ICheckListModel<?>) findList(tc[0]).getModel();
            assertEquals("Type", rings.getElementAt(1));
            // Only the rings table's Type is unchecked; Host and the elements table's Type stay
            // visible, as the assertions after saving check.
            rings.setCheckedIndex(1, false);
        });
        // The Savable in the TopComponent's lookup writes the file that readFromFile then parses.
        tc[0].getLookup().lookup(Savable.class).save();

        Profile saved = Profile.readFromFile(FileUtil.toFile(dataObject.getPrimaryFile()));
        assertFalse(saved.isRingsColumnVisible("Type"));
        assertTrue(saved.isRingsColumnVisible("Host"));
        assertTrue(saved.isElementsColumnVisible("Type"));
        SwingUtilities.invokeAndWait(() -> tc[0].close());
    }

    public void testActivateAndDeactivateFromTheProfileMenu() throws Exception {
        // Two profiles, so that deactivating the wrong one can be told apart from deactivating the
        // active one.
        DataObject offices = newProfile("Offices");
        DataObject service = newProfile("Service");

        invoke("ActivateAction", offices);
        assertEquals("Offices", project.getProfile());
        // only the active profile can be deactivated
        invoke("DeactivateAction", service);
        assertEquals("Offices", project.getProfile());
        invoke("DeactivateAction", offices);
        assertNull(project.getProfile());
    }

    public void testDeleteProfile() throws Exception {
        DataObject service = newProfile("Service");
        invoke("DeleteProfileAction", service);
        assertNull(workDir.getFileObject("profiles/Service.profile"));
        // Deleting the file invalidates its DataObject.
        assertFalse(service.isValid());
    }

    public void testRingsCustomColumnsTakeTheirStoredPlaces() {
        CustomColumnsHandler rings = new CustomColumnsHandler();
        rings.addCustomColumn("_A", 4);
        rings.addCustomColumn("_B", 3);
        // Wraps the project proxy so that only getRingsTableCustomColumns differs; every other
        // call is forwarded to project.
        RBProjectBase withColumns = (RBProjectBase) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{RBProjectBase.class}, (proxy, method, args) -> "getRingsTableCustomColumns".equals(method.getName())
                        ? rings : method.invoke(project, args));
        List<String> names = TablesManager.getRingsTableColumnNames(withColumns);
        // The custom columns start at index 3. _B, stored at place 3, comes before _A, stored at
        // place 4.
        assertEquals(Arrays.asList("_B", "_A"), names.subList(3, names.size()));
    }

    private DataObject newProfile(String name) throws Exception {
        // Makes the file directly and writes an empty Profile into it, bypassing the node and its
        // dialog, then finds its DataObject.
        FileObject fo = workDir.getFileObject("profiles").createData(name, "profile");
        new Profile().writeToFile(FileUtil.toFile(fo));
        return DataObject.find(fo);
    }

    /** Runs the action as the profile file's node menu does. */
    private static void invoke(String action, DataObject context) throws Exception {
        // First checks that a shadow under the profile type's Actions folder points to this
        // action, so a missing menu reference fails here.
        String path = "Loaders/text/x-profile/Actions";
        boolean listed = false;
        for (FileObject item : FileUtil.getConfigFile(path).getChildren()) {
            listed |= String.valueOf(item.getAttribute("originalFile")).endsWith("-" + action + ".instance");
        }
        assertTrue(action + " in " + path, listed);
        // The registered instance lies under Actions/Profiles with dots turned into dashes. Its
        // context instance is built from a lookup that holds only the DataObject.
        ContextAwareAction a = FileUtil.getConfigObject("Actions/Profiles/com-velvefen-rbtool-profiles-actions-"
                + action + ".instance", ContextAwareAction.class);
        SwingUtilities.invokeAndWait(() -> a.createContextAwareInstance(Lookups.singleton(context))
                .actionPerformed(new ActionEvent(context, ActionEvent.ACTION_PERFORMED, null)));
    }

    private static void create(ProfilesNode node) {
        try {
            // Runs the node's first new type, which shows the name dialog. IOException becomes an
            // AssertionError because a Runnable cannot throw it.
            node.getNewTypes()[0].create();
        } catch (java.io.IOException ex) {
            throw new AssertionError(ex);
        }
    }

    private boolean skipWithoutDisplay() {
        if (GraphicsEnvironment.isHeadless()) {
            System.out.println("SKIPPED " + getName() + ": needs a display");
            return true;
        }
        return false;
    }

    /**
     * Searches direct children only, unlike findList; null when the panel has no text field at its
     * top level.
     */
    private static JTextField findTextField(Container container) {
        for (Component c : container.getComponents()) {
            if (c instanceof JTextField) {
                return (JTextField) c;
            }
        }
        return null;
    }

    /**
     * Depth-first through nested containers; returns the first JList found, or null if there is
     * none.
     */
    private static JList<?> findList(Container container) {
        for (Component c : container.getComponents()) {
            if (c instanceof JList) {
                return (JList<?>) c;
            }
            if (c instanceof Container) {
                JList<?> list = findList((Container) c);
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
