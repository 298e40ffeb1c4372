/*
 * Opens the settings and info editors on a project registered through OpenedProject.Projects, and
 * identifies it by a NodeId built from the project directory's path. Each test reads a private
 * Swing field of the editor by reflection. It checks that componentOpened loaded the project's
 * value without marking anything modified, then edits the field and checks where the change lands.
 * Settings edits go straight into the project's editable values and leave the saved configuration
 * alone. An info edit only puts a Savable in the editor's lookup and leaves the project's version
 * unchanged. All work runs on the event thread.
 */
package com.velvefen.rbtool.project.nodes.editors.settings;

import com.velvefen.rbtool.project.RBProject;
import com.velvefen.rbtool.project.nodes.editors.OpenedProject;
import com.velvefen.rbtool.project.nodes.editors.info.InfoTopComponent;
import com.velvefen.rbtool.project.view.NodeId;

import java.io.File;

import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.netbeans.junit.MockServices;
import org.netbeans.junit.NbTestCase;
import org.netbeans.spi.actions.AbstractSavable;

/**
 * The settings and info editors of an opened project, found through the project
 * manager as the node editors find it.
 */
public class SettingsAndInfoTopComponentTest extends NbTestCase {

    private RBProject project;
    private String path;

    public SettingsAndInfoTopComponentTest(String name) {
        super(name);
    }

    @Override
    protected void setUp() throws Exception {
        clearWorkDir();
        MockServices.setServices(OpenedProject.Dialogs.class, OpenedProject.Projects.class);
        project = OpenedProject.open(new File(getWorkDir(), "plant"));
        // Both editors are given a NodeId made from this path, so path and project must come from
        // the same open() call.
        path = project.getProjectDirectory().getPath();
    }

    /**
     * Every test method runs on the AWT event thread, because the editors and their spinners and
     * text fields are Swing components.
     */
    @Override
    protected boolean runInEQ() {
        return true;
    }

    /**
     * getDeclaredField searches only the object's own class, not its superclasses. A renamed field
     * throws NoSuchFieldException, and a value of another type throws ClassCastException from
     * type.cast.
     */
    private static <T> T field(Object owner, String name, Class<T> type) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return type.cast(field.get(owner));
    }

    public void testBACnetPortAndNetChangeTheProject() throws Exception {
        NodeId nodeId = new NodeId(path, NodeId.NodeType.SETTINGS);
        // The port is set before the editor exists, so componentOpened has a value other than the
        // default to load into the spinner.
        project.setEditableBACnetPort(47900);
        SettingsTopComponent settings = new SettingsTopComponent(nodeId);
        // as the window system does when the tab opens
        settings.componentOpened();
        JSpinner port = field(settings, "bacnetPortSpinner", JSpinner.class);
        assertEquals(47900, port.getValue());
        assertFalse("loading the values changes nothing", project.isModified());

        // Each spinner change is written to the project at once. The project then counts as
        // modified for this settings node, with no save needed.
        port.setValue(47809);
        field(settings, "bacnetNetSpinner", JSpinner.class).setValue(7);
        assertEquals(47809, project.getEditableBACnetPort());
        assertEquals(7, project.getEditableBACnetNet());
        assertTrue(project.isModified(nodeId));
        // The edit reaches only the editable value; the saved configuration still reports the port
        // it had before.
        assertEquals("the saved configuration keeps its port", 0xBAC0, project.getConfiguration().getBACnetPort());
    }

    public void testVersionEditMarksInfoModified() throws Exception {
        project.setVersion("1.0");
        InfoTopComponent info = new InfoTopComponent(new NodeId(path, NodeId.NodeType.INFO));
        info.componentOpened();
        JTextField version = field(info, "versionTextField", JTextField.class);
        assertEquals("1.0", version.getText());
        // Before any edit the lookup holds no Savable. Typing in the field adds one, while the
        // project's version keeps its old value.
        assertNull(info.getLookup().lookup(AbstractSavable.class));
        version.setText("1.1");
        assertNotNull(info.getLookup().lookup(AbstractSavable.class));
        assertEquals("kept until saved", "1.0", project.getVersion());
    }
}
